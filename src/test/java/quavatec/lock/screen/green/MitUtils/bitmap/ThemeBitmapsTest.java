package quavatec.lock.screen.green.MitUtils.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeBitmapsTest {

    @Test
    public void loadsThePlaceholderThroughTheNativeKeyAndGivesNullForANameWithoutAsset() {
        ThemeBitmaps themeBitmaps = new ThemeBitmaps(RuntimeEnvironment.getApplication());

        Bitmap button = themeBitmaps.getButton(2);
        Bitmap placeholder = BitmapFactory.decodeFile("stubs/art/button/button3.png");
        assertNotNull(button);
        assertEquals(placeholder.getWidth(), button.getWidth());
        assertEquals(placeholder.getHeight(), button.getHeight());
        int x = placeholder.getWidth() / 2, y = placeholder.getHeight() / 2;
        assertEquals(placeholder.getPixel(x, y), button.getPixel(x, y));

        assertNull(themeBitmaps.getButton(999));
    }
}
