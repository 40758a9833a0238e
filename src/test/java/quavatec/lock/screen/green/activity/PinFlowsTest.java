/*
 * Robolectric tests that take the shape, button and photo PIN setups from the style list through
 * the set screen, the PIN screen and the confirm screen, then check the saved preferences and the
 * style list's done mark. openRow stores the style controller in a field that assertTick later
 * pauses and resumes, so assertTick works only after openRow. next resolves the class of each
 * started screen by reflection from its Intent's component name.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.activity.photopasscode.PhotoPasscodeConfirmActivity;
import quavatec.lock.screen.green.activity.shapepasscode.PasscodeActivity;
import quavatec.lock.screen.green.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PinFlowsTest {

    /**
     * Indexed by digit value: '7' - '0' = 7 selects seven_button. Any non-digit character falls
     * outside the array.
     */
    private static final int[] KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};
    /**
     * The regular PIN and photo PIN flags are left out here. Each test presets and checks those
     * separately.
     */
    private static final String[] OTHER_LOCKS = {"prf_set_photo_pattern_lock", "prf_set_round_shape_pin_lock",
            "prf_set_polygon_shape_pin_lock", "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so assertTick can cycle the same style screen the flow started from.
     */
    private ActivityController<PasscodeStyleActivity> style;

    /** Opens the style list with every other lock on, and clicks the given row. */
    private Activity openRow(int row) throws Exception {
        for (String flag : OTHER_LOCKS) {
            Prefs.setPrefBoolean(app, flag, true);
        }
        style = Robolectric.buildActivity(PasscodeStyleActivity.class).setup();
        style.get().findViewById(row).performClick();
        return next(style.get());
    }

    /** Starts the screen that the given one started, as the host would. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The cast is unchecked. Class.forName throws if no class with that name exists.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** Shows the hidden shape list with the edit button, scrolls to one of its items and taps it. */
    private void pickShape(Activity activity, int edit, int list, int thumbnail, int position) {
        activity.findViewById(edit).performClick();
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        recycler.scrollToPosition(position);
        // Idling after the scroll lets the list lay out, so the holder at that position can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(thumbnail).performClick();
    }

    /** Enters the code on the PIN screen and again on the confirm screen, which then closes. */
    private void enterTwice(Activity pin, String code) throws Exception {
        type(pin, code);
        // The fourth digit makes the PIN screen finish itself and start the confirm screen.
        assertTrue(pin.isFinishing());
        Activity confirm = next(pin);
        type(confirm, code);
        assertTrue(confirm.isFinishing());
        for (String flag : OTHER_LOCKS) {
            // The default here is true, so a flag whose key is missing also fails; it must be
            // stored as false.
            assertFalse(flag, Prefs.getPrefBoolean(app, flag, true));
        }
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_pin", false));
    }

    private void assertTick(int done) {
        // Cycles the style screen as returning to it would, then requires the row's done mark to
        // be visible.
        style.pause().resume();
        assertEquals(View.VISIBLE, style.get().findViewById(done).getVisibility());
    }

    @Test
    public void shapePinIsSavedForTheLockScreen() throws Exception {
        // Preset on, and asserted off at the end, so saving a shape PIN is shown to clear the
        // button PIN flag.
        Prefs.setPrefBoolean(app, "prf_is_set_button_pin_lock", true);
        Activity set = openRow(R.id.img1);
        pickShape(set, R.id.btn_PinLockShapeEdit, R.id.shape_recyclerview, R.id.shape_thumbnail, 3);
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();
        enterTwice(next(set), "1234");

        assertEquals(3, Prefs.getPrefInt(app, "prf_selected_pinlock_shape_position", 0));
        assertEquals("1234", Prefs.getPrefString(app, "prf_set_pin_code", ""));
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_regular_pin_lock", false));
        assertTrue(Prefs.getPrefBoolean(app, "prf_is_set_shape_pin_lock", false));
        assertFalse(Prefs.getPrefBoolean(app, "prf_is_set_button_pin_lock", true));
        assertFalse(Prefs.getPrefBoolean(app, "prf_pin_lock_photo", true));
        assertTick(R.id.imgDone1);
    }

    @Test
    public void buttonPinIsSavedForTheLockScreen() throws Exception {
        Prefs.setPrefBoolean(app, "prf_is_set_shape_pin_lock", true);
        Activity set = openRow(R.id.img2);
        pickShape(set, R.id.btn_PinLockShapeEdit, R.id.shape_recyclerview, R.id.shape_thumbnail, 6);
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();
        Activity pin = next(set);
        assertEquals(Color.BLACK, ((TextView) pin.findViewById(R.id.one_button)).getCurrentTextColor());
        enterTwice(pin, "9051");

        assertEquals(6, Prefs.getPrefInt(app, "prf_selected_pinlock_button_position", 0));
        assertEquals("9051", Prefs.getPrefString(app, "prf_set_pin_code", ""));
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_regular_pin_lock", false));
        assertTrue(Prefs.getPrefBoolean(app, "prf_is_set_button_pin_lock", false));
        assertFalse(Prefs.getPrefBoolean(app, "prf_is_set_shape_pin_lock", true));
        assertTick(R.id.imgDone2);
    }

    @Test
    public void photoPinWithTwoCroppedPhotosIsSavedForTheLockScreen() throws Exception {
        // Preset on, and expected off once the photo PIN is saved.
        Prefs.setPrefBoolean(app, "prf_set_regular_pin_lock", true);
        Activity set = openRow(R.id.img9);
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        assertNull(shadowOf(set).getNextStartedActivity()); // both photos first

        choosePhoto(set, R.id.img_NormalPin, Color.RED);
        choosePhoto(set, R.id.img_PressedPin, Color.BLUE);
        pickShape(set, R.id.btn_NormalPinShapeEdit, R.id.shapeNormalPin_recyclerview, R.id.shapeNormal_thumbnail, 2);
        set.findViewById(R.id.btn_back_NormalPin).performClick();
        pickShape(set, R.id.btn_PressedPinShapeEdit, R.id.shapePressedPin_recyclerview, R.id.shapePressed_thumbnail, 5);
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        Activity pin = next(set);
        Bitmap key = ((BitmapDrawable) ((ImageView) pin.findViewById(R.id.one_button)).getDrawable()).getBitmap();
        // The chosen pictures are 30 px square, so this width ties the key image to the chosen
        // normal photo.
        assertEquals(30, key.getWidth()); // the normal photo, masked
        enterTwice(pin, "2580");

        assertEquals(2, Prefs.getPrefInt(app, "prf_sel_normal_pin_img_shape_position", 0));
        assertEquals(5, Prefs.getPrefInt(app, "prf_sel_pressed_pin_img_shape_position", 0));
        assertPhoto("prf_selected_uri_normal_pin", Color.RED);
        assertPhoto("prf_selected_uri_pressed_pin", Color.BLUE);
        assertEquals("2580", Prefs.getPrefString(app, "prf_set_photo_pin_code", ""));
        assertTrue(Prefs.getPrefBoolean(app, "prf_pin_lock_photo", false));
        assertFalse(Prefs.getPrefBoolean(app, "prf_set_regular_pin_lock", true));
        assertTick(R.id.imgDone9);
    }

    /** Taps a photo slot, answers the gallery pick with a picture file and the crop with it too. */
    private void choosePhoto(Activity set, int slot, int color) throws Exception {
        // The same file answers both the pick and the crop. The file name is the colour's integer
        // value.
        File file = TestHost.picture(color + ".png", 30, 30, color);
        TestHost.pickAndCrop(set, set.findViewById(slot), file, file);
    }

    private void assertPhoto(String key, int color) {
        String path = Prefs.getPrefString(app, key, "");
        assertTrue(path.startsWith(app.getFilesDir().getAbsolutePath()));
        // Pixel (15, 15) is the centre of the 30 px picture, so its colour shows which photo each
        // key stored.
        assertEquals(color, BitmapFactory.decodeFile(path).getPixel(15, 15));
    }

    @Test
    public void shortOrWrongConfirmationIsRefused() throws Exception {
        Activity pin = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        // Three digits leave the PIN screen open, and the fourth completes the code.
        type(pin, "123");
        assertFalse(pin.isFinishing());
        type(pin, "4");
        Activity confirm = next(pin);
        // A wrong confirmation keeps the screen open and saves nothing. The next four digits are
        // taken as a fresh attempt.
        type(confirm, "4321");
        assertFalse(confirm.isFinishing());
        assertFalse(Prefs.getPrefBoolean(app, "prf_set_pin", false));
        type(confirm, "1234");
        assertTrue(confirm.isFinishing());

        // The photo confirm screen is opened directly, with the stored code preset so it has
        // something to compare against.
        Prefs.setPrefString(app, "prf_set_photo_pin_code", "1111");
        Activity photo = Robolectric.buildActivity(PhotoPasscodeConfirmActivity.class).setup().get();
        type(photo, "1112");
        assertFalse(photo.isFinishing());
        assertFalse(Prefs.getPrefBoolean(app, "prf_pin_lock_photo", false));
    }
}
