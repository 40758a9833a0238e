/*
 * Robolectric tests that set up each PIN or pattern lock through preferences, as its confirm
 * screen would, then start the lock view service. Each test checks that the overlay refuses a
 * wrong entry and removes itself on the right one. lockOn runs before every test and turns the
 * lock on with overlays allowed; confirm turns exactly one entry of LOCKS on. show starts the
 * service, takes the first window held by the shadow window manager as root and moves the pager to
 * its first page. locked() reports whether root is still attached once pending work has run, so
 * unlocking is seen as the overlay leaving its window.
 */
package quavatec.lock.screen.green.serviceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.adapter.CustomViewPager;
import quavatec.lock.screen.green.utils.AppPrefs;
import quavatec.lock.screen.green.utils.LockscreenController;
import quavatec.lock.screen.green.utils.Prefs;

/** Each lock of the overlay, set up as its confirm screen saves it; the host's 720 px wide screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenPatternsTest {

    /**
     * The seven lock flags confirm() writes; only the one passed to it becomes true.
     */
    private static final String[] LOCKS = {"prf_set_round_shape_pin_lock", "prf_set_polygon_shape_pin_lock",
            "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock", "prf_set_photo_pattern_lock",
            "prf_set_regular_pin_lock", "prf_pin_lock_photo"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by show() and read by locked(), so show() has to run first.
     */
    private View root;

    @Before
    public void lockOn() {
        // AppPrefs is initialised with the application before the lock flag is written.
        AppPrefs.init(app);
        AppPrefs.putBoolean(LockscreenController.EXTRA_LOCK, true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** What every confirm screen saves on a match: this lock on, the others off. */
    private void confirm(String lock) {
        Prefs.setPrefBoolean(app, "prf_set_pin", true);
        for (String other : LOCKS) {
            // Every LOCKS entry is written explicitly, so a flag left over from another lock
            // cannot stay on.
            Prefs.setPrefBoolean(app, other, other.equals(lock));
        }
    }

    /** Starts the overlay and swipes to its lock page. */
    private View show() {
        Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 0);
        idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The first window is assumed to be the overlay, since these tests open no activity.
        root = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        ((CustomViewPager) root.findViewById(R.id.pager)).setCurrentItem(0);
        idle();
        return root;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean locked() {
        idle();
        // Removal of the overlay may be posted, so the looper is idled before attachment is
        // checked.
        return root.isAttachedToWindow();
    }

    // ---- round and polygon PIN ----

    /** The photos of the dots, saved by the shape set screen under the given array name. */
    private void photoArray(String name) throws Exception {
        // Written straight into the "preferencename" file in an array layout: a size entry of 10
        // and a picture path under index 0 only.
        SharedPreferences.Editor editor = app.getSharedPreferences("preferencename", 0).edit();
        editor.putInt(name + "_size", 10);
        editor.putString(name + "_0", TestHost.picture("dot.png", 40, 40, 0).getAbsolutePath());
        editor.commit();
    }

    /** The key (clickable) or the photo dot of a digit; both carry the digit as id. */
    private static View cell(ViewGroup pad, int digit, boolean key) {
        // Keys and photo dots carry the digit as their id, so the clickable state tells them
        // apart. The first child matching both is returned, or null when none does, in which case
        // typeOn throws on the click.
        for (int i = 0; i < pad.getChildCount(); i++) {
            View child = pad.getChildAt(i);
            if (child.getId() == digit && child.isClickable() == key) {
                return child;
            }
        }
        return null;
    }

    private static void typeOn(ViewGroup pad, String code) {
        for (char c : code.toCharArray()) {
            // Subtracting '0' turns a character into its digit, so '5' becomes 5.
            cell(pad, c - '0', true).performClick();
        }
    }

    /**
     * The pad must be showing in place of the main layout, and the first dot must hold a drawable
     * taken from the photo array. "1111" is wrong and keeps the lock. "2" then has to begin a new
     * entry and fill the first indicator, which means the wrong four digits were cleared. "580"
     * completes the stored "2580" and unlocks.
     */
    private void pinPadRefusesWrongThenUnlocks(int padId, int firstDotId) {
        ViewGroup pad = (ViewGroup) show().findViewById(padId);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rel_main_layout).getVisibility());
        assertNotNull(((ImageView) cell(pad, 0, false)).getDrawable());
        TestHost.assertKeysApart(digit -> cell(pad, digit, true));
        typeOn(pad, "1111");
        assertTrue(locked());
        typeOn(pad, "2");
        assertEquals(R.drawable.pin_code_round_full, shadowOf(root.findViewById(firstDotId).getBackground()).getCreatedFromResId());
        typeOn(pad, "580");
        assertFalse(locked());
    }

    @Test
    public void roundPin() throws Exception {
        Prefs.setPrefInt(app, "prf_selected_roundpinlock_shape_position", 2);
        photoArray("URI_PATH_ARRAY");
        Prefs.setPrefString(app, "prf_set_round_pin_code", "2580");
        confirm("prf_set_round_shape_pin_lock");
        pinPadRefusesWrongThenUnlocks(R.id.rel_round_Pinlayout, R.id.round_pin_code_round1);
    }

    /** 1440 px is none of the pads' widths; the overlay takes the 1080 px pads. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxxhdpi")
    public void roundAndPolygonPinOnA1440PxScreen() throws Exception {
        // Both bodies run in one test: the round overlay is unlocked and gone before polygonPin
        // rewrites the flags and shows a new one. With 360 dp at xxxhdpi, the screen is 1440 px
        // wide.
        roundPin();
        polygonPin();
    }

    @Test
    public void polygonPin() throws Exception {
        Prefs.setPrefInt(app, "prf_selected_polygonpinlock_shape_position", 3);
        photoArray("POLYGON_URI_PATH_ARRAY");
        Prefs.setPrefString(app, "prf_set_polygon_pin_code", "2580");
        confirm("prf_set_polygon_shape_pin_lock");
        pinPadRefusesWrongThenUnlocks(R.id.rel_polygon_Pinlayout, R.id.polygon_pin_code_round1);
    }

    // ---- shape, button and photo pattern ----

    /** Drags over the nodes (1-9, row by row) of a laid-out pattern view. */
    private static void drag(View grid, String nodes) {
        // Nodes are numbered 1 to 9 row by row, so '6' becomes index 5, column 5 % 3 = 2 and row 5
        // / 3 = 1, and is touched at (2.5 × cell, 1.5 × cell). Both axes use the width, which
        // treats the grid as square. The first node sends ACTION_DOWN, later ones ACTION_MOVE, and
        // the last node's event is sent again as ACTION_UP before it is recycled.
        for (int i = 0; i < nodes.length(); i++) {
            int node = nodes.charAt(i) - '1';
            float cell = grid.getWidth() / 3f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, 0, action, (node % 3 + 0.5f) * cell, (node / 3 + 0.5f) * cell, 0);
            grid.dispatchTouchEvent(event);
            if (i == nodes.length() - 1) {
                event.setAction(MotionEvent.ACTION_UP);
                grid.dispatchTouchEvent(event);
            }
            event.recycle();
        }
    }

    private void patternRefusesWrongThenUnlocks(int layoutId, int gridId, int textId) {
        show();
        assertEquals(View.VISIBLE, root.findViewById(layoutId).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rel_main_layout).getVisibility());
        View grid = root.findViewById(gridId);
        // A zero width would put every drag point at (0, 0), so the grid has to be laid out first.
        assertTrue(grid.getWidth() > 0);
        TextView text = (TextView) root.findViewById(textId);

        // "1236" is wrong: the warning appears and the lock stays. After two seconds of looper
        // time the warning text has to be cleared.
        drag(grid, "1236");
        assertEquals("Wrong Pattern", text.getText().toString());
        assertTrue(locked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text.getText().toString());

        // "14789" matches the stored pattern and unlocks.
        drag(grid, "14789");
        assertFalse(locked());
    }

    @Test
    public void shapePattern() {
        Prefs.setPrefInt(app, Prefs.PREF_SELECTED_PATTERNLOCK_SHAPE_POSITION, 4);
        confirm("prf_set_shape_pattern_lock");
        Prefs.setPrefString(app, "prf_shape_pattern_style", "14789");
        patternRefusesWrongThenUnlocks(R.id.rel_PatternLock, R.id.lock_9_view, R.id.txtViewShapeWPattern);
    }

    @Test
    public void buttonPattern() {
        Prefs.setPrefInt(app, Prefs.PREF_SELECTED_PATTERNLOCK_BUTTON_POSITION, 7);
        confirm("prf_set_button_pattern_lock");
        Prefs.setPrefString(app, "prf_button_pattern_style", "14789");
        patternRefusesWrongThenUnlocks(R.id.rel_ButtonPatternLock, R.id.buttonlock_9_view, R.id.txtViewButtonWPattern);
    }

    @Test
    public void photoPattern() throws Exception {
        Prefs.setPrefString(app, "prf_selected_uri_normal", TestHost.picture("normal.png", 40, 40, 0).getAbsolutePath());
        Prefs.setPrefString(app, "prf_selected_uri_pressed", TestHost.picture("pressed.png", 40, 40, 0).getAbsolutePath());
        Prefs.setPrefInt(app, Prefs.PREF_SEL_PATTERN_PRESSED_IMG_SHAPE_POSITION, 2);
        confirm("prf_set_photo_pattern_lock");
        // These two PIN style flags are not in LOCKS, so confirm() leaves them untouched and they
        // are cleared here.
        Prefs.setPrefBoolean(app, "prf_is_set_shape_pin_lock", false);
        Prefs.setPrefBoolean(app, "prf_is_set_button_pin_lock", false);
        Prefs.setPrefString(app, "prf_photo_pattern_style", "14789");
        patternRefusesWrongThenUnlocks(R.id.rel_PhotoPatternLock, R.id.Photolock_9_view, R.id.txtViewPhotoWPattern);
    }
}
