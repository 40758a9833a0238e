/*
 * Image file extensions that ThemeBitmaps appends to numbered theme asset names before decrypting
 * them.
 */
package quavatec.lock.screen.green.MitUtils.bitmap;

public class AssetSuffixes {
    public static String jpgExtension = ".jpg";
    public static String pngExtension = ".png";
}
