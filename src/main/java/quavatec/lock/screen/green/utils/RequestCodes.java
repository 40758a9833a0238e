package quavatec.lock.screen.green.utils;

/**
 * Constants for inter-activity-component communication
 * these constants is used for to pass data between activities
 */
public class RequestCodes {

    public static final int GALLERY_PICK = 1001;
    public static final int CAMERA_CAPTURE = 1002;
    public static final int CROP_IMAGE = 1003;
    /**
     * Both frame codes share 13, so a result for one cannot be told apart from the other.
     */
    public static final int FRAME_SELECT = 13;
    public static final int ALT_FRAME_SELECT = 13;

}
