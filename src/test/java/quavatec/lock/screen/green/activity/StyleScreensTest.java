/*
 * Robolectric tests that walk from the settings screen into each style screen and check what each
 * one stores and which screen it opens next. openFrom clicks an entry, takes the intent that click
 * started and builds that activity from the same intent, so each screen receives whatever its
 * launcher put in it; fromSettings begins that chain from a fresh settings screen. pickRed answers
 * the colour picker dialogs. Assertions read shared preferences, view state, the RewardPrefs
 * counters and the shadow activity's started-intent queue, and the main looper is idled between
 * steps so posted work runs before values are checked.
 */
package quavatec.lock.screen.green.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import quavatec.lock.screen.green.MitUtils.RewardPrefs;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.green.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class StyleScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen the way SettingActivity's entry (or a style screen's row) starts it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFrom(Activity from, int entry) throws Exception {
        // The target class is loaded by name from the started component, and the unchecked cast
        // trusts the caller's declared type; a mismatch surfaces as a ClassCastException where the
        // caller assigns the result. If the click started nothing, the intent is null and the next
        // line throws.
        from.findViewById(entry).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Passing the captured intent keeps its extras, which the style screens use to tell which
        // entry opened them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private <T extends Activity> T fromSettings(int entry) throws Exception {
        return openFrom(Robolectric.buildActivity(SettingActivity.class).setup().get(), entry);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes the intent from the queue, so two calls need two started activities.
     */
    private String startedName(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Touches the first swatch (red) of the colour picker and presses OK. */
    private void pickRed() {
        // The newest alert dialog is fetched first, then pending main-looper work runs so its
        // picker view is ready to be touched. A touch at (1, 1) selects the first swatch, OK
        // confirms it, and a final idle runs anything the confirmation posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        shadowOf(dialog).getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void lockerStyleWritesItsPairOfFlagsAndOpensTheFrameScreen() throws Exception {
        LockerStyleActivity activity = fromSettings(R.id.btn_locker_style);
        // The default row is clicked first, then the frame row; each pass checks that the slide
        // and frame flags are written as a complementary pair. Defaults are the opposite of the
        // expected value, so a missing key fails.
        for (boolean frame : new boolean[]{false, true}) {
            activity.findViewById(frame ? R.id.rel_FrameLockScreen : R.id.rel_DefaultLockScreen).performClick();
            assertEquals(!frame, Prefs.getPrefBoolean(app, Prefs.PREF_IS_SET_SLIDE_LOCK, frame));
            assertEquals(frame, Prefs.getPrefBoolean(app, Prefs.PREF_IS_SET_FRAME_LOCK, !frame));
            // Both rows must open the frame setup screen.
            assertEquals(SlideLockWithFrameSetActivity.class.getName(), startedName(activity));
        }
    }

    @Test
    public void frameScreenSavesPhotoFrameBlurAndLockThenShowsAStartAppAd() throws Exception {
        LockerStyleActivity style = fromSettings(R.id.btn_locker_style);
        SlideLockWithFrameSetActivity activity = openFrom(style, R.id.rel_FrameLockScreen);
        // Opening the frame screen must already have moved the splash counter to 1.
        assertEquals(1, RewardPrefs.getSplash(app));

        // The photo: gallery pick, then the crop's answer.
        File file = TestHost.picture("photo.png", 60, 60, 0);
        TestHost.pickAndCrop(activity, activity.findViewById(R.id.rellayout_PhotoFrame), file, file);
        // The stored photo path must start with the app's files directory.
        assertTrue(Prefs.getPrefString(app, Prefs.PREF_SELECTED_URI, "").startsWith(app.getFilesDir().getPath()));
        assertTrue(Prefs.getPrefBoolean(app, Prefs.PREF_IS_SET_URI, false));

        // The third frame of the list.
        RecyclerView frames = (RecyclerView) activity.findViewById(R.id.theme_recyclerview);
        // findViewHolderForAdapterPosition returns null for an item that is not bound, so position
        // 2 has to be laid out once setup and idle have run.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, Prefs.getPrefInt(app, Prefs.PREF_SELECTED_FRAME_POSITION, 0));

        // The blur: a drag along the seek bar.
        SeekBar blur = (SeekBar) activity.findViewById(R.id.seekbar_blur);
        // A press at x = 1, a move to x = 125 and a release there drag the thumb to the right. The
        // progress this yields depends on the bar's width, so it is read back rather than fixed.
        blur.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 20, 0));
        blur.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 125, 20, 0));
        blur.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 125, 20, 0));
        int radius = blur.getProgress();
        assertTrue(radius > 0);

        // Done has to store both the lock flag and the exact progress read above, then finish the
        // screen.
        activity.findViewById(R.id.btn_Done).performClick();
        assertTrue(Prefs.getPrefBoolean(app, Prefs.PREF_IS_SET_LOCK, false));
        assertEquals(radius, Prefs.getPrefInt(app, Prefs.PREF_FRAME_BLUR_RADIUS, 0));
        assertTrue(activity.isFinishing());

        // No interstitial: the StartApp ad is received and both counters move.
        idle();
        // After the idle, the reward counter and the second splash counter must each have moved to
        // 1.
        assertEquals(1, RewardPrefs.getReward(app));
        assertEquals(1, RewardPrefs.getMitSplash(app));
    }

    @Test
    public void passcodeStyleTicksTheLockInForceAndResetClearsEveryLock() throws Exception {
        // These two flags are stored as if a round-shape PIN had already been confirmed, so the
        // style screen should mark that row.
        Prefs.setPrefBoolean(app, "prf_set_round_shape_pin_lock", true);
        Prefs.setPrefBoolean(app, "prf_set_pin", true);
        PasscodeStyleActivity activity = fromSettings(R.id.btn_passcode_style);
        // Of the listed ticks, only imgDone4 may be visible; every other one must be gone, which
        // ties the round-shape PIN state to that single row.
        int[] ticks = {R.id.imgDone1, R.id.imgDone2, R.id.imgDone3, R.id.imgDone4, R.id.imgDone5,
                R.id.imgDone6, R.id.imgDone8, R.id.imgDone9, R.id.imgDone10};
        for (int tick : ticks) {
            assertEquals(tick == R.id.imgDone4 ? View.VISIBLE : View.GONE, activity.findViewById(tick).getVisibility());
        }

        // At rewardStep, leaving plays the rewarded video, which restarts the counter.
        RewardPrefs.setReward(app, RewardPrefs.rewardStep);
        // img10 is the reset row. With the reward counter set to rewardStep beforehand, leaving
        // the screen plays the rewarded video, which restarts the counter.
        activity.findViewById(R.id.img10).performClick();
        for (String flag : new String[]{"prf_set_pin", "prf_set_round_shape_pin_lock", "prf_set_polygon_shape_pin_lock",
                "prf_pin_lock_photo", "prf_set_photo_pattern_lock", "prf_set_shape_pattern_lock",
                "prf_set_button_pattern_lock", "prf_is_set_shape_pin_lock", "prf_is_set_button_pin_lock"}) {
            // Each of the nine lock flags is read with true as its default, so it passes only if
            // the reset actually wrote false.
            assertEquals(flag, false, Prefs.getPrefBoolean(app, flag, true));
        }
        assertTrue(activity.isFinishing());
        idle();
        // The counter only returns to 0 once the posted work has run.
        assertEquals(0, RewardPrefs.getReward(app));
    }

    @Test
    public void patternShapeAndButtonPositionsAreSavedAndDoneOpensTheirPatternScreen() throws Exception {
        // rows, keys and next are parallel: img8 stores under the shape key and leads to
        // PatternLockSetActivity, and img6 stores under the button key and leads to
        // ButtonPatternSetActivity. Both rows open the same shape screen, which must take its key
        // from the intent it was started with.
        int[] rows = {R.id.img8, R.id.img6};
        String[] keys = {Prefs.PREF_SELECTED_PATTERNLOCK_SHAPE_POSITION, Prefs.PREF_SELECTED_PATTERNLOCK_BUTTON_POSITION};
        Class<?>[] next = {PatternLockSetActivity.class, ButtonPatternSetActivity.class};
        PasscodeStyleActivity style = fromSettings(R.id.btn_passcode_style);
        for (int i = 0; i < rows.length; i++) {
            PatternLockShapeSetActivity activity = openFrom(style, rows[i]);
            // Edit shows the shape list; the idle lets the list bind its items before position 3
            // is looked up.
            activity.findViewById(R.id.btn_PatternLockShapeEdit).performClick();
            idle();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.shape_PattrenRecyclerview);
            list.findViewHolderForAdapterPosition(3).itemView.performClick();
            assertEquals(3, Prefs.getPrefInt(app, keys[i], 0));
            activity.findViewById(R.id.btn_PatternLockShapeDone).performClick();
            // Done must start the matching pattern screen and finish the shape screen, and the
            // same style screen is reused for the next row.
            assertEquals(next[i].getName(), startedName(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void nameStyleSavesNameFontAndColour() throws Exception {
        NameStyleActivity activity = fromSettings(R.id.btn_name_style);
        TextView name = (TextView) activity.findViewById(R.id.txt_SetName);
        // The label shows this default before any name has been saved.
        assertEquals("Slide To Unlock", name.getText().toString());

        name.performClick();
        // Clicking the name opens a plain dialog; the text entered there and OK must both store
        // the name and update the label.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayName)).setText("Anna");
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertEquals("Anna", Prefs.getPrefString(app, "prf_set_dis_lock_name", ""));
        assertEquals("Anna", name.getText().toString());

        // Each pass reopens the font dialog and picks item i. performItemClick needs that row's
        // view, so it is built through the adapter with no view to reuse, and i is also passed as
        // the id.
        for (int i = 0; i < AppConstants.FONT_PATHS.length; i++) {
            activity.findViewById(R.id.rel_SetNameFontStyle).performClick();
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvNameFont);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(AppConstants.FONT_PATHS[i], Prefs.getPrefString(app, "prf_set_name_font_style", ""));
        }

        View preview = activity.findViewById(R.id.img_SelNameColor);
        // The colour preview starts white and must turn red once the picker is confirmed.
        assertEquals(Color.WHITE, ((ColorDrawable) preview.getBackground()).getColor());
        activity.findViewById(R.id.rel_SetNameColor).performClick();
        pickRed();
        assertEquals(Color.RED, Prefs.getPrefInt(app, "prf_set_name_color", 0));
        assertEquals(Color.RED, ((ColorDrawable) preview.getBackground()).getColor());
    }

    @Test
    public void dateTimeSavesOnOffFontAndColour() throws Exception {
        DateTimeSetActivity activity = fromSettings(R.id.btn_date_time);
        SwitchCompat on = (SwitchCompat) activity.findViewById(R.id.switch_LockDateTime);
        TextView status = (TextView) activity.findViewById(R.id.txt_DateTimeLockStatus);
        // Two clicks toggle the switch on and then off, and the status text must follow each
        // stored value.
        on.performClick();
        assertTrue(Prefs.getPrefBoolean(app, "prf_is_set_datetime", false));
        assertEquals("Current Status : ON", status.getText().toString());
        on.performClick();
        assertEquals(false, Prefs.getPrefBoolean(app, "prf_is_set_datetime", true));
        assertEquals("Current Status : OFF", status.getText().toString());

        // The first font is already stored before any choice is made.
        assertEquals(AppConstants.FONT_PATHS[0], Prefs.getPrefString(app, "prf_set_date_font_name", ""));
        activity.findViewById(R.id.rel_DateTimeFont).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvFont);
        // Item 5 must store the sixth font path.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        assertEquals(AppConstants.FONT_PATHS[5], Prefs.getPrefString(app, "prf_set_date_font_name", ""));

        activity.findViewById(R.id.rel_SetColor).performClick();
        pickRed();
        assertEquals(Color.RED, Prefs.getPrefInt(app, "prf_set_color_code", 0));
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.img_SelColor).getBackground()).getColor());
    }
}
