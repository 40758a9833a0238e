// Stand-in for the StartApp SDK's StartAppAd: every load succeeds at once (reported on the main
// thread), showAd shows nothing, and showing a loaded rewarded video reports it as watched.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        REWARDED_VIDEO
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoListener videoListener;
    private AdMode loadedMode;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, listener);
    }

    public void loadAd(final AdMode mode, final AdEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadedMode = mode;
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    public void showAd() {
        if (loadedMode == AdMode.REWARDED_VIDEO && videoListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoListener.onVideoCompleted();
                }
            });
        }
        loadedMode = null;
    }
}
