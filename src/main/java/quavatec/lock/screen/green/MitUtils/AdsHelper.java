package quavatec.lock.screen.green.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import quavatec.lock.screen.green.utils.AppConstants;

/**
 * Opens store pages: this app's (to rate it), the developer's, or a promoted app's.
 */
public class AdsHelper {

    public static void rateApp(Activity activity) {
        // This app's own package, so the store opens its page for rating.
        openAppPage(activity, activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.DEVELOPER_URL)));
    }

    /**
     * The store app's page of the package, or the web page when no store app is installed.
     */
    public static void openAppPage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
