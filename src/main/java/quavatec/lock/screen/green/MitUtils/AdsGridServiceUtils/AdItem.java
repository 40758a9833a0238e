/*
 * Plain holder for one ad's app name, package name and icon URL, each an empty string until set,
 * plus a static list shared across the app.
 */
package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    public static ArrayList<AdItem> getAllAds() {
        return allAds;
    }

    public static void setAllAds(ArrayList<AdItem> allAds) {
        AdItem.allAds = allAds;
    }

    /**
     * The loaders pass their own list to setAllAds, so this field then refers to that loader's
     * list itself rather than to a copy.
     */
    public static ArrayList<AdItem> allAds = new ArrayList<AdItem>();
    String appName = "";
    String packageName = "";
    String appIcon = "";

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
