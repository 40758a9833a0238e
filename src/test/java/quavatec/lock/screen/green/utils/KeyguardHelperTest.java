/*
 * Tests the KeyguardHelper singleton from getInstance. The first test checks that keyboard
 * detection follows the content view's height against the root view. The second checks that the
 * overlay-permission stream gets the grant that PermissionActivity reports from its result. In
 * that test the subscription, the activity launch, the permission grant and the delivered result
 * must come in that order.
 */
package quavatec.lock.screen.green.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import quavatec.lock.screen.green.activity.PermissionActivity;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class KeyguardHelperTest {

    /** An open keyboard leaves the content shorter than the window; the answer comes at once. */
    @Test
    public void keyboardIsSeenWhenItShortensTheContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyguardHelper helper = KeyguardHelper.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(helper.isKeyboardShown(activity));
        View content = activity.findViewById(android.R.id.content);
        // Lays the content out 500 px shorter than the root view, as an open keyboard would. No
        // layout pass runs before the check, so the shortened bounds stay in place.
        content.layout(0, 0, content.getWidth(), content.getRootView().getHeight() - 500);
        assertTrue(helper.isKeyboardShown(activity));
    }

    @Test
    public void overlayGrantReachesSubscriber() {
        final List<Boolean> received = new ArrayList<>();
        // Subscribing before PermissionActivity starts means the value it emits on its result
        // lands in received.
        KeyguardHelper.getInstance(RuntimeEnvironment.getApplication()).observeOverlayPermission()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        received.add(granted);
                    }
                });

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The grant is set before the result arrives, so the activity sees overlay drawing as
        // allowed when it handles RESULT_OK.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowActivity shadow = shadowOf(activity);
        // If PermissionActivity started nothing for a result, getNextStartedActivityForResult
        // gives null and the test fails here.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals(1, received.size());
        assertTrue(received.get(0));
        assertTrue(activity.isFinishing());
    }
}
