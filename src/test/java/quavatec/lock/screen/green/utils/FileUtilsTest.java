package quavatec.lock.screen.green.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void copiedPictureLoadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File cropped = new File(context.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String copy = FileUtils.copyToAppDir(context, cropped.getPath());
        assertTrue(copy.startsWith(context.getFilesDir().getAbsolutePath()));
        Bitmap loaded = ImageUtils.loadBitmapFromPath(Uri.parse(copy));
        assertEquals(5, loaded.getWidth());
        assertEquals(3, loaded.getHeight());
        assertEquals(Color.RED, loaded.getPixel(2, 1));

        assertNull(ImageUtils.loadBitmapFromPath(Uri.parse("")));
    }
}
