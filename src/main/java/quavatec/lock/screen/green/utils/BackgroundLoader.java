/*
 * Builds the background bitmap from stored preferences, and offers two static helpers that cut a
 * bitmap to the shape of a mask image. getBackgroundBitmap tests three flags in a fixed order
 * (gallery image, plain colour, theme background) and takes the first one that is set. With none
 * set, it decodes a bundled drawable at reduced size. Every branch except the colour one passes
 * its image through BitmapBlur: gallery and theme images use the stored radius, and the fallback
 * uses a fixed radius of 12.
 */
package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.DisplayMetrics;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;

public class BackgroundLoader {

    Context context;
    /**
     * Created once in the constructor; only the theme-background branch uses it, looking images up
     * by position.
     */
    ThemeBitmaps themeBitmaps;


    public BackgroundLoader(Context context) {
        this.context = context;
        themeBitmaps = new ThemeBitmaps(this.context);
    }

    /**
     * @function to load background bitmap
     */

    public Bitmap getBackgroundBitmap() {

        Bitmap backgroundBitmap = null;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // The flags are read together but tested in order, so if several are set, gallery wins
        // over colour and colour wins over theme.
        boolean isSetGallery = Prefs.getPrefBoolean(context, Prefs.PREF_IS_SET_GALLERY, false);
        boolean isSetBgColor = Prefs.getPrefBoolean(context, Prefs.PREF_IS_SET_BGCOLOR, false);
        boolean isSetBackground = Prefs.getPrefBoolean(context, Prefs.PREF_IS_SET_BACKGROUND, false);

        // The default of 0 means no blur, because BitmapBlur returns the bitmap untouched when the
        // radius is not positive.
        int blurRadius = Prefs.getPrefInt(context, Prefs.PREF_FRAME_BLUR_RADIUS, 0);

        if(isSetGallery){

            String uriGal = Prefs.getPrefString(context, Prefs.PREF_SELECTED_GALLERY_IMG_URI, "");
            Uri selectedUriGal = Uri.parse(uriGal);
            Bitmap bitmapGal = ImageUtils.loadBitmapFromPath(selectedUriGal);
            // A positive radius also shrinks the image, since BitmapBlur sets a scale of 200: a
            // 1080 x 1920 photo comes back as about 113 x 200. A radius of 0 keeps the decoded
            // size.
            backgroundBitmap = BitmapBlur.blurBitmap(context, bitmapGal, blurRadius);

        } else if(isSetBgColor){

            // This is the only branch that sizes the result to the screen, for example 1080 x 1920
            // pixels.
            Bitmap finalBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            int bgColorCode = Prefs.getPrefInt(context, Prefs.PREF_BACKGROUND_IMG_COLOR, 0);
            // eraseColor fills every pixel with the stored ARGB int; the default 0 is fully
            // transparent.
            finalBitmap.eraseColor(bgColorCode);
            backgroundBitmap = finalBitmap;

        } else if(isSetBackground){

            int resPosition = Prefs.getPrefInt(context, Prefs.PREF_BACKGROUND_IMG_POSITION, 0);
            if(themeBitmaps != null) {
                Bitmap image = themeBitmaps.getBackground(resPosition);
                backgroundBitmap = BitmapBlur.blurBitmap(context, image, blurRadius);
            }

        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 keeps one pixel in eight per side, so a 1080 x 1920 drawable
            // loads at about 135 x 240 before its fixed blur of 12.
            options.inSampleSize = 8;

            Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg, options);
            backgroundBitmap = BitmapBlur.blurBitmap(context, image, 12);

        }

        return backgroundBitmap;
    }


    /**
     * @function to crop an image using shape image
     * @param originalBitmap - original bitmap image
     * @param maskBitmap     - mask image which contains the shape
     * @return - cropped bitmap
     */
    public static Bitmap maskBitmap(Bitmap originalBitmap, Bitmap maskBitmap) {

        Bitmap croppedBitmap = null;

        // A null source returns null without touching the mask.
        if (originalBitmap != null) {

            try {
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();

                croppedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The mask is stretched to the source's width and height, whatever its own aspect
                // ratio.
                Bitmap scaledMask = Bitmap.createScaledBitmap(maskBitmap, w, h, true);

                Canvas canvas = new Canvas(croppedBitmap);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // DST_IN keeps what is already on the canvas only where the mask has alpha;
                // transparent mask pixels clear it.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                // The source must be drawn before the masked draw, because DST_IN keeps the
                // destination and takes only alpha from the mask.
                canvas.drawBitmap(originalBitmap, 0, 0, null);
                canvas.drawBitmap(scaledMask, 0, 0, paint);

                paint.setXfermode(null);

            } catch (OutOfMemoryError err) {
                // The error is only printed. The result is null if the first allocation failed;
                // otherwise it is the bitmap as far as drawing got.
                err.printStackTrace();
            }
        }
        return croppedBitmap;
    }


    /**
     * @function to crop an image using shape image
     * @param originalBitmap - original bitmap image
     * @param maskBitmapOne     - mask image which contains the shape
     * @param maskBitmapTwo     - mask image which contains the shape
     * @return - cropped bitmap
     */
    public static Bitmap maskBitmapTwice(Bitmap originalBitmap, Bitmap maskBitmapOne, Bitmap maskBitmapTwo) {

        Bitmap croppedBitmap = null;

        if (originalBitmap != null) {

            try {
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();

                croppedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Bitmap scaledMaskOne = Bitmap.createScaledBitmap(maskBitmapOne, w, h, true);
                Bitmap scaledMaskTwo = Bitmap.createScaledBitmap(maskBitmapTwo, w, h, true);

                Canvas canvas = new Canvas(croppedBitmap);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                canvas.drawBitmap(originalBitmap, 0, 0, null);
                canvas.drawBitmap(scaledMaskOne, 0, 0, paint);

                paint.setXfermode(null);

                // With the Xfermode cleared, the second mask is drawn over the cut result with
                // normal blending instead of acting as a cutout.
                canvas.drawBitmap(scaledMaskTwo, 0, 0, paint);

                paint.setStyle(Paint.Style.STROKE);

            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        }
        return croppedBitmap;
    }


}
