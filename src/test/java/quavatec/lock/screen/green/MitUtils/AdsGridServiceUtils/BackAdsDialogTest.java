package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quavatec.lock.screen.green.R;

@RunWith(RobolectricTestRunner.class)
public class BackAdsDialogTest {

    @Test
    public void yesFinishesActivityNoKeepsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackAdsDialog exitDialog = new BackAdsDialog(activity);

        exitDialog.showBackDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_back_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        exitDialog.showBackDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
