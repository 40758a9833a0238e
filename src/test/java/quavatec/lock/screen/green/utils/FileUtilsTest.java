/*
 * Copies a 5x3 red PNG written by TestHost.picture into the app's files directory with
 * FileUtils.copyToAppDir, then decodes the returned path with ImageUtils.loadBitmapFromPath and
 * checks its size and colour.
 */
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

import quavatec.lock.screen.green.TestHost;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void copiedPictureLoadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cropped = TestHost.picture("cropped.png", 5, 3, Color.RED);

        String copy = FileUtils.copyToAppDir(context, cropped.getPath());
        assertTrue(copy.startsWith(context.getFilesDir().getAbsolutePath()));
        Bitmap loaded = ImageUtils.loadBitmapFromPath(Uri.parse(copy));
        assertEquals(5, loaded.getWidth());
        assertEquals(3, loaded.getHeight());
        // (2,1) is the centre pixel of the 5x3 image, so this checks the decoded content and not
        // only its dimensions.
        assertEquals(Color.RED, loaded.getPixel(2, 1));

        // An empty Uri must give null rather than throw.
        assertNull(ImageUtils.loadBitmapFromPath(Uri.parse("")));
    }
}
