package quavatec.lock.screen.green.ImageCropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.TestHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    private Activity open(Uri uri) {
        Intent intent = CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false).setAspectRatio(13, 13).setFixAspectRatio(true)
                .getIntent(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    private Bitmap crop(Activity activity) {
        activity.findViewById(R.id.btn_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri result = CropImage.getActivityResult(shadowOf(activity).getResultIntent()).getUri();
        return BitmapFactory.decodeFile(result.getPath());
    }

    @Test
    public void cropsTheFramedSquareAndDragMovesIt() throws Exception {
        // 300x100 picture: red, green and blue thirds; the 13:13 frame starts on the green one.
        Bitmap picture = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * 100, 0, i * 100 + 100, 100, paint);
        }
        File file = TestHost.picture("picture.png", picture);

        Bitmap cropped = crop(open(Uri.fromFile(file)));
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(50, 50));

        // A drag far to the right stops the frame at the picture's right edge.
        Activity activity = open(Uri.fromFile(file));
        View view = activity.findViewById(R.id.crop_image_view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + view.getWidth(), 10, 0));
        cropped = crop(activity);
        assertEquals(100, cropped.getWidth());
        assertEquals(Color.BLUE, cropped.getPixel(50, 50));
    }

    @Test
    public void unreadablePictureGives204() {
        Activity activity = open(Uri.fromFile(new File("/no/such/picture.png")));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }
}
