package quavatec.lock.screen.green.ImageCropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the crop screen: {@link #activity(Uri)} builds and starts it, and
 * {@link #getActivityResult(Intent)} reads what it gave back.
 */
public final class CropImage {

    /**
     * Request code of the crop screen. Callers route onActivityResult on it, so it must differ
     * from their other request codes, such as 1002 in SettingActivity.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * A custom result code, beside RESULT_OK and RESULT_CANCELED. It is sent when the picture
     * cannot be read or the crop cannot be written.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * Extra keys read back by CropImageActivity; both sides must use these constants.
     */
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Null when the screen gave back no data (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        // A non-null result can still hold a null Uri, so callers check getUri as well.
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
        private int aspectX;
        private int aspectY;
        private boolean fixAspectRatio;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Accepted for the callers; the frame is only moved by dragging. */
        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** Without a fixed ratio the frame covers the whole picture. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        Intent getIntent(Context context) {
            // Example: setAspectRatio(1080, 1920) with setFixAspectRatio(true) sends 1080 and
            // 1920. Without the fixed flag, or with either side 0 or negative, both extras are 0.
            boolean fixed = fixAspectRatio && aspectX > 0 && aspectY > 0;
            return new Intent(context, CropImageActivity.class)
                    .setData(source)
                    .putExtra(EXTRA_GUIDELINES, guidelines == CropImageView.Guidelines.ON)
                    .putExtra(EXTRA_ASPECT_X, fixed ? aspectX : 0)
                    .putExtra(EXTRA_ASPECT_Y, fixed ? aspectY : 0);
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The file Uri of the cropped picture. */
        public Uri getUri() {
            return uri;
        }
    }
}
