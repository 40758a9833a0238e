package quavatec.lock.screen.green.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public class ImageUtils {

    /**
     * Decodes the picture file at the Uri's path (the stored paths are plain file paths put
     * through Uri.parse). Null when there is no such file or it is not a picture.
     */
    public static Bitmap loadBitmapFromPath(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
