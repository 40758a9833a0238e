package quavatec.lock.screen.green.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.Prefs;
import stub.ads.AdsServer;

/** MainActivity as the start launches it, with the ads-server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        AdsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdsServer.stop();
    }

    @After
    public void cancelRequests() {
        TestHost.cancelRequests();
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }


    /** Opens the main screen and waits until its grid holds the stand-in's three apps. */
    private MainActivity openWithAds() throws Exception {
        MainActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.ads_gridview);
        TestHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return activity;
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void startAsksPermissionsAndOverlayThenOpensRecoveryOnFirstUse() {
        MainActivity activity = open();
        activity.findViewById(R.id.btn_Start).performClick();

        IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.intent.getData());

        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(RuntimePermissionsActivity.PERMISSION_REQUEST_CODE, asked.requestCode);
        assertEquals(5, asked.requestedPermissions.length);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[5]);
        assertEquals(ForgetPwdRecoveryActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void deniedPermissionsOfferTheAppsOwnSettingsPage() {
        MainActivity activity = open();
        activity.findViewById(R.id.btn_Start).performClick();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, -1, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    @Test
    public void recoveryPasswordIsSavedForTheLockScreenAndStartThenOpensSettings() {
        Activity recovery = Robolectric.buildActivity(ForgetPwdRecoveryActivity.class).setup().get();
        ((EditText) recovery.findViewById(R.id.edt_password)).setText("blue sky");
        recovery.findViewById(R.id.btn_recover).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(recovery));
        assertTrue(recovery.isFinishing());
        // the key the lock screen's "forgot password" reads (NewLockscreenViewService)
        assertEquals("blue sky", Prefs.getPrefString(app, Prefs.PREF_SET_FORGET_PASSWORD, ""));

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        activity.findViewById(R.id.btn_Start).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateUsPrivacyPolicyAndMoreAppsOpenTheirPagesOrToastWithoutNetwork() {
        MainActivity activity = open();
        int[] ids = {R.id.btn_Rate_US, R.id.btn_Privacy_Policy, R.id.btn_More_App};
        String[] pages = {"market://details?id=" + app.getPackageName(),
                app.getString(R.string.privacy_url), AppConstants.DEVELOPER_URL};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : ids) {
            activity.findViewById(id).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        MainActivity activity = open();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hotAppsShowsTheStandInsAppsAndATapOpensTheAppsPage() throws Exception {
        MainActivity activity = openWithAds();
        activity.findViewById(R.id.btn_hotapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView apps = (GridView) dialog.findViewById(R.id.grid_trending_ads);
        assertEquals(3, apps.getAdapter().getCount());
        apps.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.example.puzzle", nextStarted(activity));
    }

    @Test
    public void exitAndBackAskFirstAndYesLeaves() {
        MainActivity activity = open();
        activity.onBackPressed();
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back.isShowing());
        assertFalse(activity.isFinishing());
        back.findViewById(R.id.btn_back_no).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_Exit_App).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != back && exit.isShowing());
        exit.findViewById(R.id.btn_back_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsGridIsFilledAndATapRecordsTheClickAndOpensTheAppsPage() throws Exception {
        MainActivity activity = openWithAds();
        GridView grid = (GridView) activity.findViewById(R.id.ads_gridview);
        assertEquals(android.view.View.VISIBLE, grid.getVisibility());
        TestHost.await(() -> grid.getChildCount() == 3
                && ((NetworkImageView) grid.getChildAt(2).findViewById(R.id.appicon)).getDrawable() != null);
        assertEquals("Example Puzzle", ((TextView) grid.getChildAt(2).findViewById(R.id.txt_grid_appname)).getText());

        int clicks = AdsServer.count("updatecount.php");
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.weather", nextStarted(activity));
        TestHost.await(() -> AdsServer.count("updatecount.php") == clicks + 1);
    }
}
