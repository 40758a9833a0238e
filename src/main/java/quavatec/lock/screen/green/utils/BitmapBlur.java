package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapBlur {


    /**
     * @function to blur bitmap
     * @param context - application context
     * @param originalBitmap - source bitmap
     * @param radius - blur intensity (0 to 25)
     * @return - blured bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap originalBitmap, int radius) {

        // Radius 0 or below returns the input as is; positive values outside 0..25 reach the blur
        // script unchecked.
        if(radius > 0) {

            // Scale 200 shrinks the image to fit a 200 pixel box before blurring, so the result is
            // small and the blur is cheap.
            originalBitmap = BlurEngine.create(context)
                    .setScale(200)
                    .setRadius(radius)
                    .blurBitmap(originalBitmap);

        }

        return originalBitmap;
    }

}
