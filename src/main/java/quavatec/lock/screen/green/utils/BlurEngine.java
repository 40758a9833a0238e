package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BlurEngine {

    private Context context;

    // Ranges
    public static final int MIN_RADIUS = 0, MAX_RADIUS = 25;
    /**
     * A scale of 0 turns off downscaling in blurBitmap.
     */
    public static final int MIN_SCALE = 0, MAX_SCALE = 800;

    // Default blur value
    private int radius;
    private float scale;


    private BlurEngine(Context context) {
        this.context = context;
        // Defaults are the strongest blur and the largest fit box; create() callers override them
        // with the setters.
        setRadius(MAX_RADIUS);
        setScale(MAX_SCALE);
    }

    public static BlurEngine create(final Context context) {
        return new BlurEngine(context);
    }

    // Decodes supplied resource, blurs the decoded image, returns the blurred bitmap.
    @WorkerThread
    public Bitmap blurResource(int resourceId){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        return blurBitmap(bitmap);
    }

    // Blurs the supplied drawable, and returns the blurred bitmap, does not check content.
    @WorkerThread
    public Bitmap blurDrawable(Drawable drawable){
        // Throws ClassCastException when the drawable is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return blurBitmap(bitmap);
    }

    // Blurs the supplied bitmap, and returns the blurred bitmap, does not check content.
    @WorkerThread
    public Bitmap blurBitmap(Bitmap bitmap){

        RenderScript rs = RenderScript.create(context);

        // Downscales first so the blur works on at most scale x scale pixels; the returned bitmap
        // keeps that smaller size.
        if(getScale() > 0){
            bitmap = scaleBitmap(bitmap);
        }
        // Create another bitmap that will hold the results of the filter.
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_GRAPHICS_TEXTURE);
        // The output allocation is backed by a fresh ARGB_8888 bitmap so the input is never
        // overwritten.
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);
        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
        script.setRadius(getRadius());
        // Set the blur radius and input bitmap
        script.setInput(input);
        // Start the Renderscript engine running the script.
        script.forEach(output);
        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);
        // Each call creates and destroys its own RenderScript context; nothing is kept between
        // calls.
        rs.destroy();
        return blurredBitmap;
    }

    // Blurs supplied drawable on separate thread, view will be updated
    // with the blurred image as soon as its ready, the method does not
    // check the implicit content of the drawable.
    @UiThread
    public void blurDrawableInto(Drawable drawable, ImageView into){
        // Same cast as blurDrawable; the bitmap is taken on the calling thread and blurred in the
        // background.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        BitmapBlurTask task = new BitmapBlurTask(into);
        task.execute(bitmap);
    }

    // Blurs supplied bitmap on separate thread, view will be updated
    // with the blurred image as soon as its ready, the method does not
    // check the implicit content of the bitmap.
    @UiThread
    public void blurBitmapInto(Bitmap bitmap, ImageView into){
        BitmapBlurTask task = new BitmapBlurTask(into);
        task.execute(bitmap);
    }

    // Decodes supplied resource on separate thread, blurs decoded bitmap and
    // updates supplied view with the blurred image as soon as its possible.
    @UiThread
    public void blurResourceInto(int resource, ImageView into){
        ResourceBlurTask task = new ResourceBlurTask(into);
        task.execute(resource);
    }

    // Decodes and scales supplied resource using the defined scale value.
    @WorkerThread
    public Bitmap scaleResource(int resource){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        return scaleBitmap(bitmap);
    }

    // Scales supplied bitmap using the defined scale value.
    @WorkerThread
    public Bitmap scaleBitmap(Bitmap bitmap){
        // Fits into a scale x scale box: a 1000x500 bitmap with scale 200 gives min(0.2, 0.4) =
        // 0.2, so 200x100. Smaller images are enlarged.
        final float widthScale = getScale() / bitmap.getWidth(), heightScale = getScale() / bitmap.getHeight();
        final float scale = Math.min(widthScale, heightScale); // Fit either: by width or height.
        return Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth()  * scale),
                Math.round(bitmap.getHeight() * scale),
                true
        );
    }


    public int getRadius() {
        return radius;
    }
    public BlurEngine setRadius(@IntRange(from=MIN_RADIUS, to=MAX_RADIUS) final int radius) {
        this.radius = radius;
        return this;
    }


    public float getScale() {
        return scale;
    }
    public BlurEngine setScale(@FloatRange(from=MIN_SCALE, to=MAX_SCALE) final float scale) {
        this.scale = scale;
        return this;
    }


    /*
     *  Wrapping ImageView some async fancyness
     */
    abstract class ImageTaskBase<T> extends AsyncTask<T, Void, Bitmap>{

        /**
         * Weak reference so a pending task does not keep a closed view alive; a collected view
         * just skips the update.
         */
        private final WeakReference<ImageView> imageViewRef;

        public ImageTaskBase(ImageView target){
            imageViewRef = new WeakReference<>(target);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * A null result or a view already gone leaves the view untouched.
         */
        protected void showBitmap(Bitmap bitmap){
            if(imageViewRef != null && bitmap != null){
                final ImageView target = imageViewRef.get();
                if(target != null)
                    target.setImageBitmap(bitmap);
            }
        }

    }

    // Background task that blurs bitmaps
    class BitmapBlurTask extends ImageTaskBase<Bitmap> {
        public BitmapBlurTask(ImageView target) {super(target);}

        @Override
        protected Bitmap doInBackground(Bitmap... params) { return blurBitmap(params[0]); }
    }

    // Background task that decodes a resource and blurs it
    class ResourceBlurTask extends ImageTaskBase<Integer> {
        public ResourceBlurTask(ImageView target){super(target);}

        @Override
        protected Bitmap doInBackground(Integer... params) {return blurResource(params[0]);}
    }

}
