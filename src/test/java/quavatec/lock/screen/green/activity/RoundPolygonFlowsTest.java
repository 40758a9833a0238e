package quavatec.lock.screen.green.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.green.ImageCropper.CropImageActivity;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.utils.Prefs;

/** Round and polygon PIN set-up, from the PasscodeStyle row to the confirm screen, on the host's 720 px wide screen. */
@RunWith(RobolectricTestRunner.class)
public class RoundPolygonFlowsTest {

    /**
     * Round and polygon pads use the digits themselves as view ids for both slots and keys.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen named by the next started Intent. */
    private Activity follow() throws Exception {
        // Read from the application, so a start made by any screen is caught.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a slot, answers the gallery with a picture and the crop screen with its cropped file. */
    private void pick(Activity set, View slot) throws Exception {
        slot.performClick();
        Intent gallery = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Red for the gallery picture and green for the cropped one, so a test can tell which file
        // a slot shows.
        shadowOf(set).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestHost.picture("gallery.png", 130, 130, Color.RED))));
        Intent crop = shadowOf(set).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(set).receiveResult(crop, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestHost.picture("cropped.png", 130, 130, Color.GREEN))));
    }

    /** The keys lie over the photos of the same id, so the last child with the digit's id is the key. */
    private void press(ViewGroup pad, String digits) {
        TestHost.assertKeysApart(pad::findViewById); // the slots, or the photos under the keys
        for (char digit : digits.toCharArray()) {
            // Searches from the last child, because a key is drawn over the photo that shares its
            // id.
            for (int i = pad.getChildCount() - 1; i >= 0; i--) {
                if (pad.getChildAt(i).getId() == digit - '0') {
                    pad.getChildAt(i).performClick();
                    break;
                }
            }
        }
    }

    private static Bitmap bitmapOf(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * Row, then the set screen (a photo in slot 3, shape 2, a photo in slot 7), then the PIN screen
     * where the code is typed; returns the confirm screen. ids: row, slots, edit, shape list, done, PIN pad.
     */
    private Activity enterCode(String positionKey, String code, int... ids) throws Exception {
        Activity style = Robolectric.buildActivity(PasscodeStyleActivity.class).setup().get();
        style.findViewById(ids[0]).performClick();
        Activity set = follow();
        ViewGroup slots = set.findViewById(ids[1]);
        TestHost.assertKeysApart(slots::findViewById);
        // Slot ids are the numbers 0-9, so 3 and 7 are the fourth and eighth slots.
        pick(set, slots.findViewById(3));
        set.findViewById(ids[2]).performClick();
        // Runs the layout posted after the shape list is shown, so holder 2 exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shapes = set.findViewById(ids[3]);
        shapes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.shapeNormal_thumbnail).performClick();
        assertEquals(2, Prefs.getPrefInt(app, positionKey, 0));
        pick(set, slots.findViewById(7));
        // Taken after the crop, to compare with the same slot on the PIN screen.
        Bitmap chosen = bitmapOf(slots.findViewById(7));
        set.findViewById(ids[4]).performClick();

        Activity pin = follow();
        ViewGroup pad = pin.findViewById(ids[5]);
        // The PIN screen shows the photos cut as on the set screen.
        assertTrue(chosen.sameAs(bitmapOf(pad.findViewById(7))));
        assertNotNull(bitmapOf(pad.findViewById(3)));
        press(pad, code.substring(0, 3));
        assertNull(shadowOf(app).getNextStartedActivity()); // three digits do not go on
        press(pad, code.substring(3));
        // The fourth digit moves on to the confirm screen, which is returned.
        return follow();
    }

    @Test
    public void roundPinIsSavedForTheLockScreenAndClearsTheOtherLocks() throws Exception {
        // Both start on, so the assertions below show the round save turns them off.
        Prefs.setPrefBoolean(app, "prf_set_polygon_shape_pin_lock", true);
        Prefs.setPrefBoolean(app, "prf_set_shape_pattern_lock", true);
        Activity confirm = enterCode("prf_selected_roundpinlock_shape_position", "2580", R.id.img4,
                R.id.rel_Mainlayout, R.id.btn_RoundPinLockShapeEdit, R.id.shape_RoundPinRecyclerview,
                R.id.btn_RoundPinLockShapeDone, R.id.rel_round_pin_lock);
        press((ViewGroup) confirm.findViewById(R.id.rel_round_pin_confirm), "2580");

        assertTrue(confirm.isFinishing());
        assertEquals("2580", Prefs.getPrefString(app, "prf_set_round_pin_code", ""));
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_pin", false));
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_round_shape_pin_lock", false));
        assertFalse(Prefs.getPrefBoolean(app, "prf_set_polygon_shape_pin_lock", true));
        assertFalse(Prefs.getPrefBoolean(app, "prf_set_shape_pattern_lock", true));
    }

    @Test
    public void polygonPinIsSavedForTheLockScreenAndClearsTheOtherLocks() throws Exception {
        Prefs.setPrefBoolean(app, "prf_set_round_shape_pin_lock", true);
        Prefs.setPrefBoolean(app, "prf_pin_lock_photo", true);
        Activity confirm = polygonConfirm();
        press((ViewGroup) confirm.findViewById(R.id.rel_circle_pin_confirm), "1397");

        assertTrue(confirm.isFinishing());
        assertEquals("1397", Prefs.getPrefString(app, "prf_set_polygon_pin_code", ""));
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_pin", false));
        assertTrue(Prefs.getPrefBoolean(app, "prf_set_polygon_shape_pin_lock", false));
        assertFalse(Prefs.getPrefBoolean(app, "prf_set_round_shape_pin_lock", true));
        assertFalse(Prefs.getPrefBoolean(app, "prf_pin_lock_photo", true));
    }

    /** The polygon confirm screen checks against the code handed in its Intent, not the stored one. */
    @Test
    public void polygonConfirmRefusesAnotherCodeAndStartsOver() throws Exception {
        Activity confirm = polygonConfirm();
        ViewGroup pad = confirm.findViewById(R.id.rel_circle_pin_confirm);
        // Differs from the handed-in 1397 only in the last digit.
        press(pad, "1398");
        assertFalse(confirm.isFinishing());
        assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getPrefBoolean(app, "prf_set_polygon_shape_pin_lock", false));
        press(pad, "1397"); // a fresh four digits after the refusal
        assertTrue(confirm.isFinishing());
    }

    /** At 540 px the polygon keys stand in the rows the 720 and 1080 px pads have: 1 2 3 4 / 5 6 7 / 8 9 / 0. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void polygonPadKeepsItsRowsOnA540PxScreen() throws Exception {
        ViewGroup pad = polygonConfirm().findViewById(R.id.rel_circle_pin_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        // Starts at -1, so the first row passes the below-previous check.
        int above = -1;
        for (int[] row : new int[][]{{1, 2, 3, 4}, {5, 6, 7}, {8, 9}, {0}}) {
            int top = pad.findViewById(row[0]).getTop();
            // Each row must start below the previous row's bottom.
            assertTrue(top > above);
            int left = -1;
            for (int digit : row) {
                View key = pad.findViewById(digit);
                assertEquals(top, key.getTop());
                // Keys in a row run left to right without overlap. With 360 dp at hdpi (1.5x), the
                // screen is 540 px.
                assertTrue(key.getLeft() > left);
                left = key.getRight();
            }
            above = pad.findViewById(row[0]).getBottom();
        }
    }

    /** 1440 px is none of the pads' widths: each round and polygon screen takes the 1080 px pad. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxxhdpi")
    public void padsKeepTheirKeysApartOnA1440PxScreen() throws Exception {
        // 360 dp at xxxhdpi (4x) is 1440 px. Both full flows run, with assertKeysApart checking
        // each pad.
        roundPinIsSavedForTheLockScreenAndClearsTheOtherLocks();
        polygonPinIsSavedForTheLockScreenAndClearsTheOtherLocks();
    }

    private Activity polygonConfirm() throws Exception {
        return enterCode("prf_selected_polygonpinlock_shape_position", "1397", R.id.img5,
                R.id.rel_CircleMainlayout, R.id.btn_PolygonPinLockShapeEdit, R.id.shape_PolygonPinRecyclerview,
                R.id.btn_PolygonPinLockShapeDone, R.id.rel_circle_pin_lock);
    }
}
