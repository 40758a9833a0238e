/*
 * A single static check with no instance or registration. It gets the system connectivity service
 * from the AppController instance and reports whether an active network is connected.
 */
package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.AppController;

public class ConnectivityReceiver {

    /**
     * Whether the phone has a connected network now, asked through the application's context.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
