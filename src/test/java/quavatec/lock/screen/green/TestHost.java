package quavatec.lock.screen.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.IntFunction;

import quavatec.lock.screen.green.ImageCropper.CropImage;
import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.AppController;

/** The host's part in the tests: picture files, the gallery's and crop screen's answers, waiting on the main looper. */
public final class TestHost {

    private TestHost() {
    }

    /** Writes the picture as a PNG file in the app's cache folder. */
    public static File picture(String name, Bitmap picture) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A picture of one colour. */
    public static File picture(String name, int width, int height, int color) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture(name, picture);
    }

    /** Taps the view that opens the gallery, answers the pick with one file and the crop screen with another. */
    public static void pickAndCrop(Activity activity, View opener, File picked, File cropped) {
        opener.performClick();
        answerPickAndCrop(activity, picked, cropped);
    }

    /** Answers the gallery pick asked for last with one file, and the crop screen that follows with another. */
    public static void answerPickAndCrop(Activity activity, File picked, File cropped) {
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
    }

    /** The ten keys of a pad, by digit, each have a place set, and no two places are the same. */
    public static void assertKeysApart(IntFunction<View> keyOf) {
        Set<String> places = new HashSet<>();
        for (int digit = 0; digit < 10; digit++) {
            RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) keyOf.apply(digit).getLayoutParams();
            places.add(place.leftMargin + "," + place.topMargin);
        }
        assertEquals(10, places.size());
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Cancels the app's Volley requests still on their way: an answer that came later would be
     * delivered on the main looper while the next test is set up, to a screen that is gone.
     */
    public static void cancelRequests() {
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
    }
}
