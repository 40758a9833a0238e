/*
 * Static getters and setters over the app's default SharedPreferences, plus the key names stored
 * there. Each call looks the preferences up again from the context. Setters use apply, so the
 * value reaches memory at once and disk later, without blocking the caller. Getters return the
 * caller's default when a key is missing and write nothing back. These preferences are separate
 * from the LOCKSCREEN file that AppPrefs keeps, so a key written through one class is not seen
 * through the other.
 */
package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    public static void setPrefString(Context context, String prefName, String prefValue){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(prefName, prefValue);
        // apply returns before the value is on disk, but a read right after still sees it, because
        // the in-memory copy is updated first.
        editor.apply();

    }


    public static String getPrefString(Context context, String prefName, String defValue){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // If another type is stored under this key, getString throws ClassCastException, so each
        // key must always keep one type.
        return settings.getString(prefName, defValue);

    }


    public static void setPrefInt(Context context, String prefName, int prefValue){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(prefName, prefValue);
        editor.apply();

    }


    public static int getPrefInt(Context context, String prefName, int defValue){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // defValue is returned only when the key is absent; a stored 0 comes back as 0, so 0
        // cannot mean unset.
        return settings.getInt(prefName, defValue);

    }


    public static void setPrefBoolean(Context context, String prefName, boolean prefValue){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(prefName, prefValue);
        editor.apply();

    }


    public static boolean getPrefBoolean(Context context, String prefName, boolean defValue){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // BackgroundLoader passes false as the default, so a flag that was never written counts as
        // off.
        return settings.getBoolean(prefName, defValue);

    }


    /**
     * These strings are the names saved on the device; changing one leaves the data stored under
     * the old name unread.
     */
    public static final String PREF_IS_SET_FRAME_LOCK = "prf_is_set_frame_lock";
    public static final String PREF_IS_SET_SLIDE_LOCK = "prf_is_set_slide_lock";
    public static final String PREF_IS_SET_LOCK = "prf_is_set_lock";

    /**
     * A plain static, not a stored preference: it is false again whenever the process starts.
     */
    public static boolean initialized = false;

    public static final String PREF_IS_SET_URI = "prf_is_set_uri";
    public static final String PREF_SELECTED_URI = "prf_selected_uri";

    /**
     * Read by BackgroundLoader as an int blur radius for gallery and theme backgrounds, where 0
     * means no blur.
     */
    public static final String PREF_FRAME_BLUR_RADIUS = "prf_set_frame_blur_radius";
    public static final String PREF_SET_FORGET_PASSWORD = "prf_set_forget_password";
    public static final String PREF_SET_PHOTO_PATTERN_LOCK = "prf_set_photo_pattern_lock";
    public static final String PREF_SET_BUTTON_PATTERN_LOCK = "prf_set_button_pattern_lock";
    public static final String PREF_SELECTED_FRAME_POSITION = "prf_selected_frame_position";
    public static final String PREF_SET_SHAPE_PATTERN_LOCK = "prf_set_shape_pattern_lock";
    public static final String PREF_SEL_PATTERN_PRESSED_IMG_SHAPE_POSITION = "prf_sel_pattern_pressed_img_shape_position";
    public static final String PREF_SEL_PATTERN_NORMAL_IMG_SHAPE_POSITION = "prf_sel_pattern_normal_img_shape_position";
    public static final String PREF_SELECTED_PATTERNLOCK_BUTTON_POSITION = "prf_selected_patternlock_button_position";
    public static final String PREF_SELECTED_PATTERNLOCK_SHAPE_POSITION = "prf_selected_patternlock_shape_position";
    public static final String PREF_SELECTED_URI_PRESSED = "prf_selected_uri_pressed";
    public static final String PREF_SELECTED_URI_NORMAL = "prf_selected_uri_normal";
    public static final String PREF_PATTERN_LOCK_BUTTON = "prf_pattern_lock_button";
    public static final String PREF_PATTERN_LOCK_SHAPE = "prf_pattern_lock_shape";
    public static final String PREF_SHAPE_PATTERN_STYLE = "prf_shape_pattern_style";
    public static final String PREF_BUTTON_PATTERN_STYLE = "prf_button_pattern_style";
    public static final String PREF_PHOTO_PATTERN_STYLE = "prf_photo_pattern_style";

    public static final String PREF_SET_NAME_COLOR = "prf_set_name_color";
    public static final String PREF_SET_NAME_FONT_STYLE = "prf_set_name_font_style";
    public static final String PREF_SET_DIS_LOCK_NAME = "prf_set_dis_lock_name";
    /**
     * Stored as a URI string and parsed back with Uri.parse each time the background is built.
     */
    public static final String PREF_SELECTED_GALLERY_IMG_URI = "prf_selected_gallery_img_uri";
    /**
     * BackgroundLoader tests these three flags in the order gallery, colour, theme, and the first
     * one set to true chooses the background source.
     */
    public static final String PREF_IS_SET_BGCOLOR = "prf_is_set_bgcolor";
    public static final String PREF_IS_SET_GALLERY = "prf_is_set_gallery";
    public static final String PREF_IS_SET_BACKGROUND = "prf_is_set_background";
    /**
     * The colour is an ARGB int and the position an index for theme background lookup;
     * BackgroundLoader reads both with a default of 0.
     */
    public static final String PREF_BACKGROUND_IMG_COLOR = "prf_background_img_color";
    public static final String PREF_BACKGROUND_IMG_POSITION = "prf_background_img_position";
    public static final String PREF_SET_COLOR_CODE = "prf_set_color_code";
    public static final String PREF_SET_DATE_FONT_NAME = "prf_set_date_font_name";
    public static final String PREF_IS_SET_DATETIME = "prf_is_set_datetime";
    public static final String PREF_SEL_PRESSED_PIN_IMG_SHAPE_POSITION = "prf_sel_pressed_pin_img_shape_position";
    public static final String PREF_SEL_NORMAL_PIN_IMG_SHAPE_POSITION = "prf_sel_normal_pin_img_shape_position";

    public static final String PREF_SET_PIN = "prf_set_pin";
    public static final String PREF_IS_SET_SHAPE_PIN_LOCK = "prf_is_set_shape_pin_lock";
    public static final String PREF_IS_SET_BUTTON_PIN_LOCK = "prf_is_set_button_pin_lock";
    public static final String PREF_SET_REGULAR_PIN_LOCK = "prf_set_regular_pin_lock";

    public static final String PREF_IS_POLYGON_IMAGE_SELECTED = "prf_is_polygon_image_selected";
    public static final String PREF_IS_ROUND_IMAGE_SELECTED = "prf_is_round_image_selected";


    public static final String PREF_SET_PIN_CODE = "prf_set_pin_code";

    //Preference variables for round and polygon unlock
    public static final String PREF_SELECTED_PINLOCK_SHAPE_POSITION = "prf_selected_pinlock_shape_position";
    public static final String PREF_SELECTED_PINLOCK_BUTTON_POSITION = "prf_selected_pinlock_button_position";

    /**
     * The round and polygon pads each have their own shape-position and code keys, so writing one
     * pad's code leaves the other's unchanged.
     */
    public static final String PREF_SET_ROUND_SHAPE_PIN_LOCK = "prf_set_round_shape_pin_lock";
    public static final String PREF_SELECTED_ROUNDPINLOCK_SHAPE_POSITION = "prf_selected_roundpinlock_shape_position";
    public static final String PREF_SET_ROUND_PIN_CODE = "prf_set_round_pin_code";

    public static final String PREF_SET_POLYGON_SHAPE_PIN_LOCK = "prf_set_polygon_shape_pin_lock";
    public static final String PREF_SELECTED_POLYGONPINLOCK_SHAPE_POSITION = "prf_selected_polygonpinlock_shape_position";
    public static final String PREF_SET_POLYGON_PIN_CODE = "prf_set_polygon_pin_code";

    public static final String PREF_PIN_LOCK_PHOTO = "prf_pin_lock_photo";
    public static final String PREF_SET_PHOTO_PIN_CODE = "prf_set_photo_pin_code";

    /**
     * Kept under separate keys from PREF_SELECTED_URI_NORMAL and PREF_SELECTED_URI_PRESSED, so
     * each pair holds its own values.
     */
    public static final String PREF_SELECTED_URI_NORMAL_PIN = "prf_selected_uri_normal_pin";
    public static final String PREF_SELECTED_URI_PRESSED_PIN = "prf_selected_uri_pressed_pin";

}
