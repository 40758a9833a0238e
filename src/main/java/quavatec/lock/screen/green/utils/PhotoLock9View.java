package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;

/**
 * Pattern view of the photo pattern lock: Lock9View with the normal and pressed photos of
 * PatternLockImageSetActivity, each cut to its chosen mask as that screen previews them.
 */
public class PhotoLock9View extends Lock9View {

    public PhotoLock9View(Context context) {
        super(context);
    }

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoLock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Bitmap[] loadNodeImages(Context context, ThemeBitmaps theme) {
        return new Bitmap[]{
                maskedPhoto(context, theme, Prefs.PREF_SELECTED_URI_NORMAL, Prefs.PREF_SEL_PATTERN_NORMAL_IMG_SHAPE_POSITION),
                maskedPhoto(context, theme, Prefs.PREF_SELECTED_URI_PRESSED, Prefs.PREF_SEL_PATTERN_PRESSED_IMG_SHAPE_POSITION)};
    }

    /** Null when no photo is saved; the photo unmasked when its mask is missing. */
    private static Bitmap maskedPhoto(Context context, ThemeBitmaps theme, String uriKey, String shapeKey) {
        String uri = Prefs.getPrefString(context, uriKey, "");
        Bitmap photo = TextUtils.isEmpty(uri) ? null : ImageUtils.loadBitmapFromPath(Uri.parse(uri));
        Bitmap mask = theme.getPatternMask(Prefs.getPrefInt(context, shapeKey, 0));
        return mask == null ? photo : BackgroundLoader.maskBitmap(photo, mask);
    }
}
