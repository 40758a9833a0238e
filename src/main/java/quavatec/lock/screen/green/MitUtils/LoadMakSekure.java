/*
 * Loads the native MakSekure library when the class is first used and exposes two string-returning
 * native methods; the ad loaders take their server base URL from QuavatecAdsService.
 */
package quavatec.lock.screen.green.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public native String xsdjzfrop();

    public native String QuavatecAdsService();
}
