/*
 * Memory cache for Volley's ImageLoader, keyed by image URL, with both the size of each entry and
 * the total capacity counted in kilobytes.
 */
package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
        ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    // Returns one eighth of the maximum heap size, in kilobytes.
    public static int defaultCacheSize() {
        // For example, a 256 MB heap limit is 262144 KB, and dividing by 8 gives a capacity of
        // 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String url, Bitmap b) {
        // Row bytes times height gives the bitmap's size in bytes, and dividing by 1024 matches
        // the kilobyte capacity; a 100 by 100 bitmap at 4 bytes per pixel is 40000 bytes, which
        // counts as 39.
        return b.getRowBytes() * b.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
