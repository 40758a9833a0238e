/*
 * Names of the form fields and their values posted to the ad server, the script name appended to
 * its base URL, and the body content type shared by the grid and splash loaders.
 */
package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

public class AdConstants {

    public static final String appId = "YOUR_APP_ID";
    public static final String getAdScript = "getad.php";
    public static final String packageNameKey = "packagename";
    public static final String adTypeKey = "adtype";
    /**
     * These are ad type values sent under adTypeKey; the grid loader asks for type one and the
     * splash loader for type four.
     */
    public static final String adTypeOne = "1";
    public static final String adTypeTwo = "2";
    public static final String adTypeThree = "3";
    public static final String adTypeFour = "4";
    public static final String fromPackageNameKey = "frompackagename";
    public static final String clickedPackageNameKey = "clickedpackagename";
    public static final String formContentType = "application/x-www-form-urlencoded; charset=UTF-8";

}
