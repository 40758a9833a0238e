/*
 * Robolectric tests of the lock overlay from start to finish. The settings switch starts
 * LockscreenService, a screen-off broadcast makes it start NewLockscreenViewService, and the
 * permission screen is opened while overlays are not allowed; once shown, the overlay carries the
 * stored styles. Other tests start the view service directly through show(), set up regular,
 * shape, button and photo PINs with confirm(), and unlock by sliding the pager, pressing keys or
 * entering the recovery password. An unlock is seen as the root view leaving its window with no
 * pager window left; windowViews keeps only windows containing the pager, so activity windows
 * opened by a test do not count.
 */
package quavatec.lock.screen.green.serviceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.activity.ForgetPwdRecoveryActivity;
import quavatec.lock.screen.green.activity.PermissionActivity;
import quavatec.lock.screen.green.activity.SettingActivity;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.AppPrefs;
import quavatec.lock.screen.green.utils.LockscreenController;
import quavatec.lock.screen.green.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The two regular PIN style flags; setUpRegularPin turns one of them on and the other off.
     */
    private static final String SHAPE = "prf_is_set_shape_pin_lock", BUTTON = "prf_is_set_button_pin_lock";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffShowsTheStyledOverlayOnceTheOverlayPermissionIsGranted() throws Exception {
        // Overlays start denied so the path through PermissionActivity is exercised.
        ShadowSettings.setCanDrawOverlays(false);
        // Date, time and name styles plus a frame photo are stored before anything is shown; the
        // assertions at the end check that each reaches the overlay.
        Prefs.setPrefBoolean(app, "prf_is_set_datetime", true);
        Prefs.setPrefInt(app, "prf_set_color_code", Color.YELLOW);
        Prefs.setPrefString(app, "prf_set_date_font_name", AppConstants.FONT_PATHS[2]);
        Prefs.setPrefString(app, "prf_set_dis_lock_name", "My lock");
        Prefs.setPrefInt(app, "prf_set_name_color", Color.CYAN);
        Prefs.setPrefString(app, "prf_set_name_font_style", AppConstants.FONT_PATHS[3]);
        Prefs.setPrefString(app, "prf_selected_uri", TestHost.picture("frame.png", 60, 60, 0).getAbsolutePath());
        Prefs.setPrefInt(app, "prf_selected_frame_position", 4);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ViewGroup) settings.findViewById(R.id.lay_themes)).getChildAt(2).performClick();
        ((Switch) settings.findViewById(R.id.switch_lock)).performClick();
        // The switch must have started LockscreenService; that same intent builds it, and the
        // screen-off broadcast then reaches it once the looper is idled.
        Intent lockService = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenService.class.getName(), lockService.getComponent().getClassName());
        Robolectric.buildService(LockscreenService.class, lockService).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The screen-off must have queued a start of the view service, which is built from that
        // intent.
        Intent viewService = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NewLockscreenViewService.class, viewService).create().startCommand(0, 1);
        idle();

        // No overlay permission yet: the permission screen is asked for and nothing is shown.
        assertTrue(windowViews().isEmpty());
        // Nothing was drawn, and the permission screen was started instead.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The shadow grants overlays before the settings result comes back, so the permission
        // screen sees the grant when it handles RESULT_OK.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowActivity shadow = shadowOf(permission);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();

        View root = overlay();
        TextView time = (TextView) root.findViewById(R.id.txtview_time);
        TextView date = (TextView) root.findViewById(R.id.txtview_date);
        assertTrue(time.getText().length() > 0 && date.getText().length() > 0);
        assertTrue(time.getCurrentTextColor() == Color.YELLOW && date.getCurrentTextColor() == Color.YELLOW);
        TextView name = (TextView) root.findViewById(R.id.txt_Shimmer);
        assertEquals("My lock", name.getText().toString());
        assertEquals(Color.CYAN, name.getCurrentTextColor());
        assertEquals(Typeface.createFromAsset(app.getAssets(), AppConstants.FONT_PATHS[2]), time.getTypeface());
        assertEquals(Typeface.createFromAsset(app.getAssets(), AppConstants.FONT_PATHS[3]), name.getTypeface());
        // The mask holds the 60 px frame photo stored above.
        assertEquals(60, bitmap(root.findViewById(R.id.imageview_service_mask)).getWidth()); // the photo's
        // sameAs compares pixels with theme background 2, chosen through the settings screen.
        assertTrue(bitmap(root.findViewById(R.id.imgview_main_background)).sameAs(new ThemeBitmaps(app).getBackground(2)));
    }

    @Test
    public void slidingToTheEmptyPageUnlocksWhenNoLockIsSet() {
        View root = show();
        slide(root);
        assertUnlocked(root);
    }

    @Test
    public void screenOffsWhileTheOverlayIsRefusedAskEachTimeAndTheGrantShowsOneLock() {
        lockOn(false);
        ServiceController<NewLockscreenViewService> service = Robolectric.buildService(NewLockscreenViewService.class).create();
        ShadowActivity permission = null;
        Intent settings = null;
        // Two starts, with startIds 1 and 2, are each refused: no window appears, a new permission
        // screen starts, and its request is answered RESULT_CANCELED. After the loop, permission
        // and settings belong to the second round.
        for (int startId = 1; startId <= 2; startId++) {
            service.startCommand(0, startId);
            idle();
            assertTrue(windowViews().isEmpty());
            Intent ask = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
            permission = shadowOf(Robolectric.buildActivity(PermissionActivity.class, ask).setup().get());
            settings = permission.getNextStartedActivityForResult().intent;
            permission.receiveResult(settings, Activity.RESULT_CANCELED, null);
        }
        ShadowSettings.setCanDrawOverlays(true);
        // Answering OK to the last permission screen must show exactly one overlay, even though
        // two starts were refused.
        permission.receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        View root = overlay();
        slide(root);
        assertUnlocked(root);
    }

    @Test
    public void unlockStopsTheServiceStartedLastAndTheNextScreenOffLocksAgain() {
        lockOn(true);
        Prefs.setPrefBoolean(app, "prf_is_set_datetime", true);
        ServiceController<NewLockscreenViewService> service = Robolectric.buildService(NewLockscreenViewService.class).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2); // a second screen-off before the unlock
        idle();
        // Two starts must register only one time-tick receiver.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
        View root = overlay();
        slide(root);
        assertUnlocked(root);
        // The service must stop itself with the latest startId, 2.
        assertEquals(2, shadowOf(service.get()).getStopSelfId());
        // show() asserts that exactly one overlay appears again, so a later start still locks.
        show();
    }

    @Test
    public void shapePinRefusesAWrongCodeAndUnlocksWithItsCode() {
        setUpRegularPin(SHAPE, BUTTON, "prf_selected_pinlock_shape_position", 3);
        View root = show();
        // With shape position 3, the "1" key must show shape 3 of the theme pictures.
        assertTrue(keyArt(root).sameAs(new ThemeBitmaps(app).getShape(3)));
        // Four ones make a wrong code: the field is emptied and the overlay stays. 1-2-3-0 then
        // matches the code stored by setUpRegularPin.
        press(root, R.id.one_button, R.id.one_button, R.id.one_button, R.id.one_button);
        assertEquals(0, ((EditText) root.findViewById(R.id.edt_pass)).length());
        assertTrue(root.isAttachedToWindow());
        press(root, R.id.one_button, R.id.two_button, R.id.three_button, R.id.zero_button);
        assertUnlocked(root);
    }

    @Test
    public void buttonPinKeysTakeTheButtonStyleAndUnlock() {
        setUpRegularPin(BUTTON, SHAPE, "prf_selected_pinlock_button_position", 6);
        View root = show();
        assertTrue(keyArt(root).sameAs(new ThemeBitmaps(app).getButton(6)));
        // The button style also turns the key text black.
        assertEquals(Color.BLACK, ((TextView) root.findViewById(R.id.five_button)).getCurrentTextColor());
        press(root, R.id.one_button, R.id.two_button, R.id.three_button, R.id.zero_button);
        assertUnlocked(root);
    }

    @Test
    public void photoPinShowsThePhotoKeysRefusesAWrongCodeAndUnlocks() throws Exception {
        // As PhotoPasscodeSetActivity, PhotoPasscodeActivity and their confirm screen save it.
        Prefs.setPrefString(app, "prf_selected_uri_normal_pin", TestHost.picture("normal.png", 60, 60, 0).getAbsolutePath());
        // The normal picture is 60 px and the pressed one 30 px, so the width shows which one a
        // key is displaying.
        Prefs.setPrefString(app, "prf_selected_uri_pressed_pin", TestHost.picture("pressed.png", 30, 30, 0).getAbsolutePath());
        Prefs.setPrefInt(app, "prf_sel_normal_pin_img_shape_position", 2);
        Prefs.setPrefInt(app, "prf_sel_pressed_pin_img_shape_position", 5);
        Prefs.setPrefString(app, "prf_set_photo_pin_code", "2580");
        // The regular PIN flag is forced off so the photo PIN is the active lock.
        confirm(new String[]{"prf_set_pin", "prf_pin_lock_photo"}, "prf_set_regular_pin_lock");
        View root = show();
        ImageView two = (ImageView) root.findViewById(R.id.two_button_img);
        assertEquals(60, bitmap(two).getWidth()); // the photos' sizes
        // Pressing down on a key must swap it to the pressed picture.
        two.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(30, bitmap(two).getWidth());
        press(root, R.id.one_button_img, R.id.one_button_img, R.id.one_button_img, R.id.one_button_img);
        assertEquals(0, ((EditText) root.findViewById(R.id.edt_PhotoPinPass)).length());
        assertTrue(root.isAttachedToWindow());
        press(root, R.id.two_button_img, R.id.five_button_img, R.id.eight_button_img, R.id.zero_button_img);
        assertUnlocked(root);
    }

    @Test
    public void forgotPasswordAcceptsTheRecoveryPassword() {
        ForgetPwdRecoveryActivity recovery = Robolectric.buildActivity(ForgetPwdRecoveryActivity.class).setup().get();
        ((EditText) recovery.findViewById(R.id.edt_password)).setText("blue whale");
        // The recovery password is saved through ForgetPwdRecoveryActivity before the lock is set
        // up.
        recovery.findViewById(R.id.btn_recover).performClick();
        setUpRegularPin(SHAPE, BUTTON, "prf_selected_pinlock_shape_position", 0);
        View root = show();
        // Forgot-password must open the recovery panel; a wrong password keeps the overlay and the
        // saved one unlocks it.
        root.findViewById(R.id.forget_password).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rel_forgetpwd).getVisibility());
        EditText password = (EditText) root.findViewById(R.id.edt_password);
        password.setText("red whale");
        root.findViewById(R.id.btn_confirm).performClick();
        assertTrue(root.isAttachedToWindow());
        password.setText("blue whale");
        root.findViewById(R.id.btn_confirm).performClick();
        assertUnlocked(root);
    }

    @Test
    public void forgotPasswordKeepsTheLockWhenNoRecoveryPasswordWasSet() {
        setUpRegularPin(SHAPE, BUTTON, "prf_selected_pinlock_shape_position", 0);
        View root = show();
        root.findViewById(R.id.forget_password).performClick();
        // With no recovery password saved, confirming an empty field must leave the lock in place.
        root.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(root.isAttachedToWindow());
    }

    /** As the style screen, PasscodeActivity/PassCodeButtonActivity and their confirm screen save it. */
    private void setUpRegularPin(String style, String otherStyle, String positionKey, int position) {
        Prefs.setPrefInt(app, positionKey, position);
        // The regular PIN code that press() enters as 1-2-3-0.
        Prefs.setPrefString(app, "prf_set_pin_code", "1230");
        confirm(new String[]{"prf_set_pin", "prf_set_regular_pin_lock", style}, otherStyle, "prf_pin_lock_photo");
    }

    /** The lock flags a confirm screen writes: its own on, the other locks off. */
    private void confirm(String[] on, String... off) {
        // The off flags are written first, then the five pattern and shape flags, and the on flags
        // last, so a flag named in both lists ends up true.
        for (String flag : off) {
            Prefs.setPrefBoolean(app, flag, false);
        }
        for (String flag : new String[]{"prf_set_photo_pattern_lock", "prf_set_round_shape_pin_lock",
                "prf_set_polygon_shape_pin_lock", "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock"}) {
            Prefs.setPrefBoolean(app, flag, false);
        }
        for (String flag : on) {
            Prefs.setPrefBoolean(app, flag, true);
        }
    }

    /** The lock is on and the overlay allowed; the service is started as LockscreenService starts it. */
    private View show() {
        lockOn(true);
        // lockOn(true) comes before the start, so the service finds the lock on and overlays
        // allowed.
        Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        idle();
        return overlay();
    }

    private void lockOn(boolean overlayAllowed) {
        AppPrefs.init(app);
        AppPrefs.putBoolean(LockscreenController.EXTRA_LOCK, true);
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
    }

    /** Drags the lock's pager from the time page to the empty page beside it. */
    private static void slide(View root) {
        // The finger goes down at x = 100 in the vertical middle, moves to x = 150, 200 and on to
        // 600 (ten moves, each timed at x milliseconds), and lifts at x = 600 at 650 ms.
        int y = root.getHeight() / 2;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int x = 150; x <= 600; x += 50) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 650, MotionEvent.ACTION_UP, 600, y, 0));
    }

    private static Bitmap bitmap(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /** The unpressed picture behind the "1" key. */
    private static Bitmap keyArt(View root) {
        // getCurrent() returns the drawable for the key's current state, which is unpressed
        // because nothing touches it.
        return ((BitmapDrawable) root.findViewById(R.id.one_button).getBackground().getCurrent()).getBitmap();
    }

    private void press(View root, int... keys) {
        for (int key : keys) {
            root.findViewById(key).performClick();
        }
    }

    private void assertUnlocked(View root) {
        // Removal may be posted, so the looper runs before detachment and the empty window list
        // are checked.
        idle();
        assertFalse(root.isAttachedToWindow());
        assertTrue(windowViews().isEmpty());
    }

    private View overlay() {
        List<View> views = windowViews();
        // Exactly one lock window must exist and it must be attached.
        assertEquals(1, views.size());
        assertTrue(views.get(0).isAttachedToWindow());
        return views.get(0);
    }

    /** The lock views among the windows (the screens opened in a test have theirs too). */
    private List<View> windowViews() {
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only windows containing the pager count as lock views.
            if (view.findViewById(R.id.pager) != null) {
                views.add(view);
            }
        }
        return views;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
