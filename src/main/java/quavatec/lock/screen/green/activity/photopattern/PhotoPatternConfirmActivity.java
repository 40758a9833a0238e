/*
 * Second step of setting the photo pattern: the pattern drawn in PhotoPatternLockActivity arrives
 * in the "STR_PATTERN" extra, and the user must draw it again. On a case-insensitive match it
 * marks the photo pattern as the active lock, clears the other lock-type flags, saves the pattern,
 * shows an ad and closes. A mismatch only shows a toast, so the user can retry. Ads come from a
 * preloaded Google interstitial with StartApp ads as the fallback, and counters in RewardPrefs
 * choose between them.
 */
package quavatec.lock.screen.green.activity.photopattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.green.MitUtils.RewardPrefs;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.PhotoLock9View;
import quavatec.lock.screen.green.utils.Prefs;

public class PhotoPatternConfirmActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView background, backButton;
    PhotoLock9View patternView;
    TextView resetPatternText;
    String expectedPattern;
    BackgroundLoader backgroundLoader;
    int screenWidth, screenHeight;
    Activity activity;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_confirm);
        activity = this;
        // Startapp Initialization
        StartAppSDK.init(activity,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Adjusts the splash counter once per opening of this screen, before any ad is requested.
        updateAdCounter();

        adRequest = new AdRequest.Builder().build();
        // The interstitial is requested at startup so that it may already be loaded when showAd
        // runs on a match or on leaving.
        loadInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(activity);
        bindViews();
        setupPatternView();
    }

    private void bindViews() {
        background = findViewById(R.id.img_PhotoPatternLockSet_Background);
        backButton = findViewById(R.id.btn_back);
        resetPatternText = findViewById(R.id.txt_PhotoResetPattern);
        patternView = findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView(){


        background.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        try {

            Prefs.initialized = true;
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");

            patternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // The comparison ignores case, so two pattern strings that differ only in
                    // letter case count as a match.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {

                        // Of the lock-type flags below, only the pin flag and the photo pattern
                        // flag end up true. The other eight are cleared, so any lock type chosen
                        // earlier is switched off.
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_pin", true);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", true);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        // The drawn string is stored, and it equals the expected one apart from
                        // case.
                        Prefs.setPrefString(getApplicationContext(), "prf_photo_pattern_style", pattern);

                        // showAd may only start an asynchronous load, so the ad can appear after
                        // this activity has finished.
                        showAd();
                        finish();

                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();

                    }

                    else {
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        catch (Exception er){
            er.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_PhotoResetPattern:
                // Starts over with a fresh first-draw screen and drops this confirmation.
                startActivity(new Intent(getApplicationContext(), PhotoPatternLockActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Creates the interstitial only when the isAdVisible resource is true; otherwise
     * interstitialAd stays null. showAd checks the same resource before it touches the
     * interstitial.
     */
    private void loadInterstitialAd() {
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }
            });
        }
    }

    /**
     * Runs only while the MitSplash counter is below 10. The Splash counter then cycles: at
     * splashLimit it resets to 0, and otherwise it goes up by one. From 10 onward, nothing
     * changes.
     */
    private void updateAdCounter(){
        int startAppCounter = RewardPrefs.getMitSplash(activity);
        if(startAppCounter<10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashLimit) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }
    // showAd Method
    public void showAd() {

        if(getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardLimit) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else {
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Each StartApp ad shown moves Reward one step toward rewardStep,
                            // which triggers the rewarded video. MitSplash also goes up by one,
                            // and updateAdCounter compares it against 10.
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Loads a rewarded video and shows it when received. It then resets Reward to 0, so the
     * StartApp path starts counting toward the next video. If the load fails, Reward stays at
     * rewardStep, and the next showAd without a loaded interstitial tries the video again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);

        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {

                rewardedVideo.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}
