/*
 * Wires the lock switch, five screen buttons and a runtime-built row of theme thumbnails to one
 * onClick. Each background choice stores its value in Prefs and then calls setBackgroundFlags. A
 * gallery picture takes two results: the pick starts CropImage with the screen's shape, and the
 * crop result's file path is copied and saved. The switch's state goes to AppPrefs and to
 * LockscreenController.
 */
package quavatec.lock.screen.green.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import quavatec.lock.screen.green.ImageCropper.CropImage;
import quavatec.lock.screen.green.ImageCropper.CropImageView;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.AppPrefs;
import quavatec.lock.screen.green.utils.FileUtils;
import quavatec.lock.screen.green.utils.LockscreenController;
import quavatec.lock.screen.green.utils.Prefs;

/**
 * The settings hub: turns the lock on or off, opens the style screens and chooses the lock-screen
 * background that BackgroundLoader draws (a gallery picture, a colour or a theme picture).
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Differs from CropImage's request code 203, so onActivityResult can tell the pick and the
     * crop apart.
     */
    private static final int PICK_IMAGE = 1002;
    /** The placeholder art holds bg1..bg6. */
    private static final int THEME_COUNT = 6;

    Switch lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Opened before the saved lock flag is read just below.
        AppPrefs.init(getApplicationContext());
        lockSwitch = (Switch) findViewById(R.id.switch_lock);
        lockSwitch.setChecked(AppPrefs.getBoolean(LockscreenController.EXTRA_LOCK));
        // A click listener, not a checked-change one, so the setChecked above does not restart or
        // stop the lock.
        lockSwitch.setOnClickListener(this);
        int[] ids = {R.id.btn_locker_style, R.id.btn_passcode_style, R.id.btn_name_style,
                R.id.btn_date_time, R.id.btn_bg_gallery, R.id.btn_bg_color};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        addThemeThumbnails();
    }

    private void addThemeThumbnails() {
        LinearLayout themes = (LinearLayout) findViewById(R.id.lay_themes);
        ThemeBitmaps themeBitmaps = new ThemeBitmaps(this);
        // 72dp in pixels, with the height at 16:9 below. At density 3 a thumbnail is 216 wide and
        // 384 tall.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < THEME_COUNT; i++) {
            // A final copy of i for the listener, so each thumbnail stores its own index.
            final int position = i;
            ImageView thumbnail = new ImageView(this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setImageBitmap(themeBitmaps.getBackground(i));
            thumbnail.setContentDescription("Theme picture " + (i + 1));
            // Padding is in raw pixels, not dp.
            thumbnail.setPadding(4, 4, 4, 4);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the index first, so it is already there when the theme flag turns on.
                    Prefs.setPrefInt(getApplicationContext(), Prefs.PREF_BACKGROUND_IMG_POSITION, position);
                    setBackgroundFlags(false, false, true);
                }
            });
            themes.addView(thumbnail, new LinearLayout.LayoutParams(size, size * 16 / 9));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_lock:
                // By the time onClick runs the switch has already toggled, so isChecked is the new
                // state.
                setLock(lockSwitch.isChecked());
                break;
            case R.id.btn_locker_style:
                startActivity(new Intent(this, LockerStyleActivity.class));
                break;
            case R.id.btn_passcode_style:
                startActivity(new Intent(this, PasscodeStyleActivity.class));
                break;
            case R.id.btn_name_style:
                startActivity(new Intent(this, NameStyleActivity.class));
                break;
            case R.id.btn_date_time:
                startActivity(new Intent(this, DateTimeSetActivity.class));
                break;
            case R.id.btn_bg_gallery:
                pickImage();
                break;
            case R.id.btn_bg_color:
                showColorDialog();
                break;
        }
    }

    private void setLock(boolean on) {
        // The flag written here is what LockscreenService checks at every screen-off before
        // showing the lock view.
        AppPrefs.init(getApplicationContext());
        AppPrefs.putBoolean(LockscreenController.EXTRA_LOCK, on);
        // The controller keeps its first context for good, so it gets the application's.
        LockscreenController controller = LockscreenController.getInstance(getApplicationContext());
        if (on) {
            controller.startLockscreen();
        } else {
            controller.stopLockscreen();
        }
    }

    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Asks for a picture from the shared images collection; the chosen item's Uri comes
            // back as the result's data.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The gallery result goes to the cropper; the crop is kept in the app's folder. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a Uri stops here. Without a crop result, the block below
        // does nothing either.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            // The frame has the screen's shape, as the picture fills the lock screen.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The builder keeps the ratio only because fixAspectRatio is true and both sizes are
            // above 0. A 1080x1920 screen gives a 9:16 frame.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setMultiTouchEnabled(false)
                    .setAspectRatio(metrics.widthPixels, metrics.heightPixels)
                    .setFixAspectRatio(true)
                    .start(this);
        }
        // A separate check, not else-if, because the crop result arrives in a later call with its
        // own request code. A cancelled crop has null data, so result is null and nothing is
        // saved.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK && result != null && result.getUri() != null) {
                // Stored as a plain file path, which BackgroundLoader puts through Uri.parse.
                String path = FileUtils.copyToAppDir(getApplicationContext(), result.getUri().getPath());
                Prefs.setPrefString(getApplicationContext(), Prefs.PREF_SELECTED_GALLERY_IMG_URI, path);
                setBackgroundFlags(true, false, false);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showColorDialog() {
        ColorPickerDialogBuilder.with(this)
                .setTitle("Choose background colour")
                .initialColor(Prefs.getPrefInt(getApplicationContext(), Prefs.PREF_BACKGROUND_IMG_COLOR, 0))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .showAlphaSlider(false)
                .setPositiveButton("OK", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Prefs.setPrefInt(getApplicationContext(), Prefs.PREF_BACKGROUND_IMG_COLOR, selectedColor);
                        setBackgroundFlags(false, true, false);
                    }
                })
                .setNegativeButton("Cancel", null)
                .build()
                .show();
    }

    /** BackgroundLoader checks gallery, then colour, then theme, so only one is left true. */
    private void setBackgroundFlags(boolean gallery, boolean color, boolean theme) {
        // The three writes always leave exactly the requested flags set and the others cleared.
        Prefs.setPrefBoolean(getApplicationContext(), Prefs.PREF_IS_SET_GALLERY, gallery);
        Prefs.setPrefBoolean(getApplicationContext(), Prefs.PREF_IS_SET_BGCOLOR, color);
        Prefs.setPrefBoolean(getApplicationContext(), Prefs.PREF_IS_SET_BACKGROUND, theme);
        Toast.makeText(this, "Background saved", Toast.LENGTH_SHORT).show();
    }
}
