/*
 * Static tables shared across the app: drawable ids for the frame choices, font paths, the share
 * and developer link texts, and left and top margins for the ten keys of the round and polygon
 * keypads at three screen widths. padWidth maps a real screen width onto one of those three
 * widths, so its result picks which X and Y table pair to read. Every field except packageName is
 * non-final, so any caller can reassign one for the whole process.
 */
package quavatec.lock.screen.green.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

import quavatec.lock.screen.green.R;

public class AppConstants {


    public static final String packageName = "quavatec.lock.screen.green";

    /**
     * One list for the whole process; a Bitmap added here stays reachable, and so in memory, until
     * it is removed or the list is replaced.
     */
    public static ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>();

    public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Example+Studio";

    public static String SHARE_TEXT = "Created via - " + "https://play.google.com/store/apps/details?id=quavatec.lock.screen.green";

    /**
     * Twenty-two entries, indexed 0 to 21; the order here fixes each frame's position.
     */
    public static Integer[] FRAME_DRAWABLE_IDS = {
            R.drawable.icon_frame1,
            R.drawable.icon_frame2,
            R.drawable.icon_frame3,
            R.drawable.icon_frame4,
            R.drawable.icon_frame5,
            R.drawable.icon_frame6,
            R.drawable.icon_frame7,
            R.drawable.icon_frame8,
            R.drawable.icon_frame9,
            R.drawable.icon_frame10,
            R.drawable.icon_frame11,
            R.drawable.icon_frame12,
            R.drawable.icon_frame13,
            R.drawable.icon_frame14,
            R.drawable.icon_frame15,
            R.drawable.icon_frame16,
            R.drawable.icon_frame17,
            R.drawable.icon_frame18,
            R.drawable.icon_frame19,
            R.drawable.icon_frame20,
            R.drawable.icon_frame21,
            R.drawable.icon_frame22

    };


    /**
     * Twenty entries, indexed 0 to 19; several names contain spaces and must match the file names
     * exactly.
     */
    public static String[] FONT_PATHS = {
            "fonts/Typo_Round_Light_Demo.otf",
            "fonts/Baumans-Regular.ttf",
            "fonts/Attic.ttf",
            "fonts/Background noise.ttf",
            "fonts/Coffee Written.otf",
            "fonts/Delicious Choice.ttf",
            "fonts/downtown.ttf",
            "fonts/Existence-Light.otf",
            "fonts/journal.ttf",
            "fonts/Julee-Regular.ttf",
            "fonts/Karmakooma.ttf",
            "fonts/Megapolitan Jakarta-thin.ttf",
            "fonts/miama.otf",
            "fonts/Pacifico.ttf",
            "fonts/Prida01.otf",
            "fonts/RomanUncialModern.ttf",
            "fonts/Ruler Stencil Regular.ttf",
            "fonts/Synonym Blank.ttf",
            "fonts/Thempo New St.ttf",
            "fonts/Windsong.ttf"
    };



    /**
     * Left and top margins of the ten keys of the round and polygon pads, one pair of tables per
     * pad width; each table keeps exactly ten entries, one per key.
     */
    public static int[] ROUND_KEY_X_720 = {129,292,457,554,552,457,292,129,32,34};

    /**
     * Read with ROUND_KEY_X_720 by the same index: index 1 is the highest key (top 333) and index
     * 6 the lowest (top 876).
     */
    public static int[] ROUND_KEY_Y_720 = {383,333,383,521,692,828,876,828,692,521};

    public static int[] ROUND_KEY_X_540 = {110,234,356,429,427,356,234,110,37,39};

    public static int[] ROUND_KEY_Y_540 = {308,268,308,412,540,642,678,642,540,412};

    /**
     * The 1080 values are not a plain 1.5 times the 720 ones (129 becomes 197, not 193.5), so each
     * width's tables must be edited on their own.
     */
    public static int[] ROUND_KEY_X_1080 = {197,444,688,834,831,688,444,197,51,54};

    public static int[] ROUND_KEY_Y_1080 = {564,484,564,771,1028,1232,1304,1232,1028,771};



    public static int[] POLYGON_KEY_X_720 = {287,27,204,375,547,110,287,458,197,373};

    /**
     * Index 0 sits alone on the lowest row (863); indices 1 to 4, 5 to 7 and 8 to 9 form rows of
     * four, three and two above it.
     */
    public static int[] POLYGON_KEY_Y_720 = {863,339,339,339,339,510,510,510,681,681};

    public static int[] POLYGON_KEY_X_540 = {257,32,185,333,482,104,257,405,179,332};

    public static int[] POLYGON_KEY_Y_540 = {669,262,262,262,262,390,390,390,518,518};

    public static int[] POLYGON_KEY_X_1080 = {431,52,310,560,811,173,431,681,300,558};

    public static int[] POLYGON_KEY_Y_1080 = {1257,516,516,516,516,756,756,756,1016,1016};

    /**
     * The round and polygon pads are laid out for screens 540, 720 and 1080 px wide; any other
     * width takes the widest of these that fits, or 540 below that.
     */
    public static int padWidth(int screenWidth) {
        // Example: 800 px gives 720, 1440 gives 1080, and 480 gives 540.
        return screenWidth >= 1080 ? 1080 : screenWidth >= 720 ? 720 : 540;
    }


}
