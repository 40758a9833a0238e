/*
 * Decodes the picture named by the launching intent before any layout is set, so a missing or
 * unreadable source ends the screen without touching the view. On success it passes the extras and
 * the bitmap to CropImageView. The crop button then writes the view's current frame through a file
 * and returns either that file or the error code. cropImageView is only assigned on the success
 * path, and crop() can only run from that path's button.
 */
package quavatec.lock.screen.green.ImageCropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import quavatec.lock.screen.green.R;

/**
 * The crop screen started by {@link CropImage.ActivityBuilder#start}. The picture comes as the
 * intent's data (file:// or content://); Crop writes the framed part as a PNG into the cache
 * dir and returns its file Uri with RESULT_OK. An unreadable picture returns
 * {@link CropImage#CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE} at once.
 */
public class CropImageActivity extends AppCompatActivity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null here covers no data Uri, a stream that cannot be opened, and bytes BitmapFactory
        // cannot turn into a bitmap.
        Bitmap bitmap = decode(intent.getData());
        if (bitmap == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
            return;
        }
        setContentView(R.layout.crop_image_activity);
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // Absent extras fall back to false and 0, giving no guidelines and a frame over the whole
        // picture.
        cropImageView.setGuidelines(intent.getBooleanExtra(CropImage.EXTRA_GUIDELINES, false)
                ? CropImageView.Guidelines.ON : CropImageView.Guidelines.OFF);
        // setImageBitmap and setAspectRatio each recompute the frame, so after both calls the
        // frame is the largest one of the ratio over this bitmap, whichever call comes second.
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream even when decoding fails, and the catch turns every
        // failure into the null that onCreate checks.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void crop() {
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // SettingActivity answers this code with a toast and stores nothing.
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
            return;
        }
        // The file Uri goes in the result's data, which is where CropImage.getActivityResult reads
        // it.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
