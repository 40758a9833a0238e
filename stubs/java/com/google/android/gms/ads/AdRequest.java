// Stand-in for Google Mobile Ads' AdRequest: carries nothing, as the stand-in never has an ad.
package com.google.android.gms.ads;

public class AdRequest {

    /** "No fill": the only failure the stand-in reports. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
