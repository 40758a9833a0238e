/*
 * Robolectric tests that walk each pattern-lock setup from the style list through its chooser
 * screen, the set screen and the confirm screen, then check what was saved in preferences. fromRow
 * turns every lock flag on, clicks a row and follows the started Intent with next. next builds the
 * screen from the last Intent the previous screen started, so it must be called only after that
 * screen has started one. draw fakes a drag across the 3x3 lock_9_view grid. drawTwiceAndCheck
 * draws one pattern on the set and confirm screens and checks that the chosen flag is the only
 * lock left on.
 */
package quavatec.lock.screen.green.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.activity.buttonpattern.ButtonPatternLockConfirmActivity;
import quavatec.lock.screen.green.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.green.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.green.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.green.activity.photopattern.PhotoPatternConfirmActivity;
import quavatec.lock.screen.green.activity.photopattern.PhotoPatternLockActivity;
import quavatec.lock.screen.green.activity.polygonpasscode.PolygonPasscodeShapeSetActivity;
import quavatec.lock.screen.green.activity.roundpasscode.RoundPasscodeShapeSetActivity;
import quavatec.lock.screen.green.activity.shapepattern.PatternLockConfirmActivity;
import quavatec.lock.screen.green.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.green.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PatternFlowsTest {

    /**
     * Every lock flag. It is used twice: to switch them all on before a flow, and to check
     * afterwards that exactly one is still on.
     */
    private static final String[] LOCK_FLAGS = {Prefs.PREF_SET_SHAPE_PATTERN_LOCK, Prefs.PREF_SET_BUTTON_PATTERN_LOCK,
            Prefs.PREF_SET_PHOTO_PATTERN_LOCK, "prf_set_regular_pin_lock", "prf_set_round_shape_pin_lock",
            "prf_set_polygon_shape_pin_lock", "prf_pin_lock_photo"};

    /**
     * Preferences read through this application share storage with the activities under test, so a
     * value an activity writes is visible here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens PasscodeStyleActivity with every lock flag on (to see them cleared), and clicks the row. */
    private Activity fromRow(int row, Class<? extends Activity> expected) {
        // Starting with every flag on means the final check shows the flow switched the others
        // off, not that they were never set.
        for (String flag : LOCK_FLAGS) {
            Prefs.setPrefBoolean(app, flag, true);
        }
        // setup() runs create, start and resume, so the row views exist and can be clicked.
        Activity style = Robolectric.buildActivity(PasscodeStyleActivity.class).setup().get();
        style.findViewById(row).performClick();
        return next(style, expected);
    }

    /** Starts, as the host does, the screen that {@code from} asked for last. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the Intent from the queue and returns null if none was
        // started, so the next line then fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the started Intent gives the new screen the same extras a real launch
        // would.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Runs tasks posted to the main looper, so deferred work is done before the test touches
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Drags across the given nodes (1-9) of the screen's pattern view. */
    private static void draw(Activity activity, int... nodes) {
        View view = activity.findViewById(R.id.lock_9_view);
        // An unlaid view has width 0, which would make cell 0 and put every touch at the origin.
        // Forcing a 300 x 300 layout gives cell = 100.
        if (view.getWidth() == 0) {
            int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
            view.measure(size, size);
            view.layout(0, 0, 300, 300);
        }
        // Node n sits at column (n-1)%3 and row (n-1)/3. For example, node 6 gives x = 100 * 2.5 =
        // 250 and y = 100 * 1.5 = 150, the centre of the middle-right cell.
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < nodes.length; i++) {
            // Only the first node is a DOWN. Later nodes are MOVEs along the drag.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, 0, action,
                    cell * ((nodes[i] - 1) % 3 + 0.5f), cell * ((nodes[i] - 1) / 3 + 0.5f), 0);
            view.dispatchTouchEvent(event);
            // After the last node, the same event is sent again as an UP at that point, which ends
            // the gesture.
            if (i == nodes.length - 1) {
                event.setAction(MotionEvent.ACTION_UP);
                view.dispatchTouchEvent(event);
            }
            // The event is recycled only after both dispatches, because the UP reuses the same
            // object.
            event.recycle();
        }
        // Lets any toast or activity start posted by the pattern view's listener run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws 1-2-3-6-9 twice and checks it is saved under {@code styleKey} as the only lock on. */
    private void drawTwiceAndCheck(Activity set, Class<? extends Activity> confirmClass, String styleKey, String flag) {
        draw(set, 1, 2, 3, 6, 9);
        Activity confirm = next(set, confirmClass);
        draw(confirm, 1, 2, 3, 6, 9);
        // The confirm screen finishing is the sign that the second drawing matched the first.
        assertTrue(confirm.isFinishing());
        // The pattern is stored as the string of node digits, here 1, 2, 3, 6, 9.
        assertEquals("12369", Prefs.getPrefString(app, styleKey, ""));
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_pin", false));
        for (String other : LOCK_FLAGS) {
            // For each flag, the expected value is true only when it is the flag passed in. The
            // flag name is the failure message, so a failure shows which lock was left wrong.
            assertEquals(other, other.equals(flag), Prefs.getPrefBoolean(app, other, false));
        }
    }

    @Test
    public void shapePatternIsChosenDrawnTwiceAndSaved() {
        // Row img8 opens the shape chooser, and Done then leads to PatternLockSetActivity.
        Activity shapes = fromRow(R.id.img8, PatternLockShapeSetActivity.class);
        shapes.findViewById(R.id.btn_PatternLockShapeEdit).performClick();
        clickThumbnail(shapes, R.id.shape_PattrenRecyclerview, R.id.patternShape_thumbnail, 3);
        // The tapped position is written to preferences at once, before Done is clicked.
        assertEquals(3, Prefs.getPrefInt(app, Prefs.PREF_SELECTED_PATTERNLOCK_SHAPE_POSITION, 0));
        shapes.findViewById(R.id.btn_PatternLockShapeDone).performClick();
        drawTwiceAndCheck(next(shapes, PatternLockSetActivity.class), PatternLockConfirmActivity.class,
                Prefs.PREF_SHAPE_PATTERN_STYLE, Prefs.PREF_SET_SHAPE_PATTERN_LOCK);
    }

    @Test
    public void buttonPatternIsChosenDrawnTwiceAndSaved() {
        // Row img6 opens the same chooser class as the shape pattern. Here the position is stored
        // under the button key, and Done leads to ButtonPatternSetActivity.
        Activity buttons = fromRow(R.id.img6, PatternLockShapeSetActivity.class);
        buttons.findViewById(R.id.btn_PatternLockShapeEdit).performClick();
        clickThumbnail(buttons, R.id.shape_PattrenRecyclerview, R.id.patternShape_thumbnail, 15);
        assertEquals(15, Prefs.getPrefInt(app, Prefs.PREF_SELECTED_PATTERNLOCK_BUTTON_POSITION, 0));
        buttons.findViewById(R.id.btn_PatternLockShapeDone).performClick();
        drawTwiceAndCheck(next(buttons, ButtonPatternSetActivity.class), ButtonPatternLockConfirmActivity.class,
                Prefs.PREF_BUTTON_PATTERN_STYLE, Prefs.PREF_SET_BUTTON_PATTERN_LOCK);
    }

    @Test
    public void photoPatternTakesTwoCroppedPhotosAndShapesThenIsDrawnTwice() throws Exception {
        Activity photos = fromRow(R.id.img3, PatternLockImageSetActivity.class);
        photos.findViewById(R.id.btn_done).performClick();
        // Done with no photos chosen starts nothing.
        assertNull(shadowOf(photos).getNextStartedActivity()); // no photos yet
        pickAndCrop(photos, R.id.img_Normal, "normal");
        pickAndCrop(photos, R.id.img_Pressed, "pressed");
        // Both chosen photos are stored as paths under the app's files directory.
        assertTrue(Prefs.getPrefString(app, Prefs.PREF_SELECTED_URI_NORMAL, "").startsWith(app.getFilesDir().getPath()));
        assertTrue(Prefs.getPrefString(app, Prefs.PREF_SELECTED_URI_PRESSED, "").startsWith(app.getFilesDir().getPath()));
        photos.findViewById(R.id.btn_NormalShapeEdit).performClick();
        clickThumbnail(photos, R.id.shapeNormal_recyclerview, R.id.shapeNormal_thumbnail, 2);
        // The normal shape list is left through its back button before the pressed list is opened.
        photos.findViewById(R.id.btn_back_Normal).performClick();
        photos.findViewById(R.id.btn_PressedShapeEdit).performClick();
        clickThumbnail(photos, R.id.shapePressed_recyclerview, R.id.shapePressed_thumbnail, 5);
        assertEquals(2, Prefs.getPrefInt(app, Prefs.PREF_SEL_PATTERN_NORMAL_IMG_SHAPE_POSITION, 0));
        assertEquals(5, Prefs.getPrefInt(app, Prefs.PREF_SEL_PATTERN_PRESSED_IMG_SHAPE_POSITION, 0));
        photos.findViewById(R.id.btn_done).performClick();
        drawTwiceAndCheck(next(photos, PhotoPatternLockActivity.class), PhotoPatternConfirmActivity.class,
                Prefs.PREF_PHOTO_PATTERN_STYLE, Prefs.PREF_SET_PHOTO_PATTERN_LOCK);
    }

    /** The system may re-create a photo set screen while the gallery is open; the photo still goes to the slot tapped. */
    @Test
    public void photosPickedAcrossARecreationGoToTheSlotTapped() throws Exception {
        // After the screen is re-created, only the "N" key is set and "P" is not, so the photo
        // went to the slot tapped before re-creation.
        pickAcrossRecreation(PatternLockImageSetActivity.class, R.id.img_Normal);
        assertTrue(Prefs.getPrefBoolean(app, "N", false) && !Prefs.getPrefBoolean(app, "P", false));
        pickAcrossRecreation(PhotoPasscodeSetActivity.class, R.id.img_NormalPin);
        assertTrue(Prefs.getPrefBoolean(app, "NP", false) && !Prefs.getPrefBoolean(app, "PP", false));
        // The round and polygon screens store their paths in this preferences file, in keys ending
        // with the slot index.
        SharedPreferences slots = app.getSharedPreferences("preferencename", 0);
        // For these screens the slot is the child id 7 itself. A key for 7 and none for 0 shows
        // the tapped index survived re-creation.
        pickAcrossRecreation(RoundPasscodeShapeSetActivity.class, 7);
        assertTrue(slots.contains("URI_PATH_ARRAY_7") && !slots.contains("URI_PATH_ARRAY_0"));
        pickAcrossRecreation(PolygonPasscodeShapeSetActivity.class, 7);
        assertTrue(slots.contains("POLYGON_URI_PATH_ARRAY_7") && !slots.contains("POLYGON_URI_PATH_ARRAY_0"));
    }

    /** Taps a photo slot, lets the system re-create the screen, then answers the gallery and the crop screen. */
    private static void pickAcrossRecreation(Class<? extends Activity> screen, int slot) throws Exception {
        // The slot is clicked on the first instance, and recreate() then destroys it. The pick and
        // crop results are delivered to the rebuilt instance.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        controller.get().findViewById(slot).performClick();
        TestHost.answerPickAndCrop(controller.recreate().get(), TestHost.picture("picked.png", 130, 130, 0),
                TestHost.picture("cropped.png", 130, 130, 0));
    }

    /** Unlike the PIN screens (which clear and shake), a pattern screen keeps the user on it with a toast. */
    @Test
    public void shortPatternAndWrongConfirmationAreRefused() {
        Activity set = Robolectric.buildActivity(PatternLockSetActivity.class).setup().get();
        // Three nodes are refused with a toast. No confirm screen starts and the set screen stays
        // open.
        draw(set, 1, 2, 3);
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());

        // Four nodes are accepted and start the confirm screen.
        draw(set, 1, 5, 9, 8);
        Activity confirm = next(set, PatternLockConfirmActivity.class);
        // Same first three nodes but a different last one: the screen refuses it, stays open, and
        // saves neither the flag nor the pattern.
        draw(confirm, 1, 5, 9, 6);
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertFalse(Prefs.getPrefBoolean(app, Prefs.PREF_SET_SHAPE_PATTERN_LOCK, false));
        assertEquals("", Prefs.getPrefString(app, Prefs.PREF_SHAPE_PATTERN_STYLE, ""));
        // A correct drawing on the same confirm screen is still accepted after a refusal.
        draw(confirm, 1, 5, 9, 8);
        assertTrue(confirm.isFinishing());
    }

    /** Lays the thumbnail strip out and taps the thumbnail at {@code position}. */
    private static void clickThumbnail(Activity activity, int recyclerId, int thumbnailId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // scrollToPosition only records the target. The measure and layout below bind the item's
        // view holder; without them findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(thumbnailId).performClick();
    }

    /** Answers the gallery pick with a picture file, then the crop screen with a cropped file. */
    private void pickAndCrop(Activity activity, int slot, String name) throws Exception {
        // The file names come from the slot name, so the normal and pressed photos are separate
        // files.
        TestHost.pickAndCrop(activity, activity.findViewById(slot), TestHost.picture(name + ".png", 130, 130, 0),
                TestHost.picture(name + "-cropped.png", 130, 130, 0));
    }
}
