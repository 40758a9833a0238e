/*
 * Robolectric tests that drive the settings screen with clicks and check what it writes: the lock
 * switch's stored state and the service it starts or stops, the entries that open the style
 * screens, and the three background sources. Each background choice must set its own flag, clear
 * the other two, and be what the background loader returns afterwards. Results are read from
 * shared preferences, from the shadow application's started and stopped service queues, and from
 * the shadow activity's started-intent queue, which each read consumes.
 */
package quavatec.lock.screen.green.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;
import quavatec.lock.screen.green.serviceUtils.LockscreenService;
import quavatec.lock.screen.green.utils.AppPrefs;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.LockscreenController;
import quavatec.lock.screen.green.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The application the activities share, so preferences and the service queues written by the
     * code under test are read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * in place before any click.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void lockSwitchStoresTheStateAndStartsOrStopsTheService() {
        Switch lock = (Switch) open().findViewById(R.id.switch_lock);
        lock.performClick();
        assertEquals(true, AppPrefs.getBoolean(LockscreenController.EXTRA_LOCK));
        assertEquals(LockscreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second, freshly built instance must show the switch checked, so the switch state is
        // read back from the stored flag rather than kept only in the first view.
        assertEquals(true, ((Switch) open().findViewById(R.id.switch_lock)).isChecked());

        lock.performClick();
        assertEquals(false, AppPrefs.getBoolean(LockscreenController.EXTRA_LOCK));
        shadowOf(app).getNextStoppedService(); // the lock view service goes first
        assertEquals(LockscreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheStyleScreens() {
        SettingActivity activity = open();
        // The ids and screens arrays are parallel: entry i must start screens[i].
        // getNextStartedActivity removes one intent per read, so each click has to start exactly
        // one activity or every later pair would be compared against the wrong intent.
        int[] ids = {R.id.btn_locker_style, R.id.btn_passcode_style, R.id.btn_name_style, R.id.btn_date_time};
        Class<?>[] screens = {LockerStyleActivity.class, PasscodeStyleActivity.class,
                NameStyleActivity.class, DateTimeSetActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachBackgroundChoiceIsStoredForTheLoaderAndClearsTheOthers() throws Exception {
        // All three flags start true, so each choice is seen to clear the other two instead of
        // merely leaving them at a false default.
        for (String flag : new String[]{Prefs.PREF_IS_SET_GALLERY, Prefs.PREF_IS_SET_BGCOLOR, Prefs.PREF_IS_SET_BACKGROUND}) {
            Prefs.setPrefBoolean(app, flag, true);
        }
        SettingActivity activity = open();

        // Gallery: pick a blue picture, then answer the crop the way CropImageActivity does.
        File file = TestHost.picture("picture.png", 40, 40, Color.BLUE);
        // The same file is handed back both as the picked picture and as the crop result.
        TestHost.pickAndCrop(activity, activity.findViewById(R.id.btn_bg_gallery), file, file);
        // The stored gallery path must start with the app's files directory.
        assertTrue(Prefs.getPrefString(app, Prefs.PREF_SELECTED_GALLERY_IMG_URI, "")
                .startsWith(app.getFilesDir().getAbsolutePath()));
        assertChoice(true, false, false, Color.BLUE);

        // Colour: touch the first swatch (red) and press OK.
        activity.findViewById(R.id.btn_bg_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = shadowOf(dialog).getView();
        // An ACTION_UP one pixel in from the picker's top-left corner lands on the first swatch;
        // the red expected below depends on that swatch.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, Prefs.getPrefInt(app, Prefs.PREF_BACKGROUND_IMG_COLOR, 0));
        assertChoice(false, true, false, Color.RED);

        // Theme: the third picture.
        ((ViewGroup) activity.findViewById(R.id.lay_themes)).getChildAt(2).performClick();
        // The stored position is zero-based, so the third child is stored as 2.
        assertEquals(2, Prefs.getPrefInt(app, Prefs.PREF_BACKGROUND_IMG_POSITION, 0));
        Bitmap bg3 = new ThemeBitmaps(app).getBackground(2);
        // The expected colour is taken from the centre of theme background 2, so the loader must
        // return that theme picture.
        assertChoice(false, false, true, bg3.getPixel(bg3.getWidth() / 2, bg3.getHeight() / 2));
    }

    /**
     * Each flag is read with the opposite of its expected value as default, so an absent key
     * fails: expecting gallery true, a missing key reads false. The loader's bitmap is then
     * sampled at its centre, width / 2 and height / 2.
     */
    private void assertChoice(boolean gallery, boolean color, boolean theme, int centrePixel) {
        assertEquals(gallery, Prefs.getPrefBoolean(app, Prefs.PREF_IS_SET_GALLERY, !gallery));
        assertEquals(color, Prefs.getPrefBoolean(app, Prefs.PREF_IS_SET_BGCOLOR, !color));
        assertEquals(theme, Prefs.getPrefBoolean(app, Prefs.PREF_IS_SET_BACKGROUND, !theme));
        Bitmap background = new BackgroundLoader(app).getBackgroundBitmap();
        assertEquals(centrePixel, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
    }
}
