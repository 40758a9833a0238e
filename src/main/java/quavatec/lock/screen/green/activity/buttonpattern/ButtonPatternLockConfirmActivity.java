/*
 * Second step of setting a button pattern: it receives the pattern entered on
 * ButtonPatternSetActivity as the STR_PATTERN extra and waits for the user to draw it again on
 * Button9LockView. A match, compared ignoring case, saves the pattern and switches every other
 * lock-type flag off, then shows an ad and closes; a mismatch only shows a toast. onCreate sets up
 * the StartApp SDK and loads a Google Mobile Ads interstitial before binding views. showAd, called
 * on success and on leaving, chooses between that interstitial, a StartApp rewarded video and a
 * StartApp ad using counters kept in RewardPrefs.
 */
package quavatec.lock.screen.green.activity.buttonpattern;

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
import quavatec.lock.screen.green.utils.Button9LockView;
import quavatec.lock.screen.green.utils.Prefs;

public class ButtonPatternLockConfirmActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView backgroundImage;
    ImageView backButton;
    Button9LockView patternLockView;

    TextView resetPatternText;
    BackgroundLoader backgroundLoader;
    int screenWidth, screenHeight;
    /**
     * Pattern taken from the STR_PATTERN extra; every drawn attempt is compared against it.
     */
    String pattern;
    Activity activity;
    StartAppAd startAppAd;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_lock_confirm);
        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        updateSplashCounter();
        // The request must be built before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(this);
        bindViews();
        setupPatternCallback();
    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ButtonResetPattern);
        patternLockView = (Button9LockView) findViewById(R.id.lock_9_view);
        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternCallback() {
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        try {
            Prefs.initialized = true;
            pattern = getIntent().getStringExtra("STR_PATTERN");
            patternLockView.setCallBack(new Button9LockView.PatternCallback() {
                @Override
                public void onPatternComplete(String attempt) {
                    // The comparison ignores case, so an attempt that differs from the first
                    // pattern only in letter case still counts as a match.
                    if (pattern.equalsIgnoreCase(attempt)) {
                        // Make the button pattern the only active lock type
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_pin", true);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", true);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        // The confirmed attempt is saved as the style string. The flags above
                        // leave prf_set_pin and the button pattern flag true and set the six other
                        // lock flags false.
                        Prefs.setPrefString(getApplicationContext(), "prf_button_pattern_style", attempt);
                        // showAd is called before finish, so ad loading starts while this activity
                        // is still running.
                        showAd();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showAd();
                finish();
                break;
            case R.id.txt_ButtonResetPattern:
                // Reset returns to ButtonPatternSetActivity to enter a new first pattern; this
                // screen closes, so the old STR_PATTERN is dropped.
                Intent intent = new Intent(getApplicationContext(), ButtonPatternSetActivity.class);
                startActivity(intent);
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
     * interstitialAd is only created when R.bool.isAdVisible is true; showAd checks the same flag
     * first, so it never reads interstitialAd when the flag is false.
     */
    private void loadInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }

    /**
     * While getMitSplash is below 10, the splash counter cycles: it rises by one per call until it
     * equals splashLimit, then the next call resets it to 0. With a limit of 3, for example, the
     * stored values go 0, 1, 2, 3, 0. At 10 or more nothing changes.
     */
    private void updateSplashCounter() {
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashLimit) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    /**
     * When the interstitial is loaded, it is shown and getRewardG counts up to rewardLimit; the
     * call that finds it at the limit resets it to 0, and every call clears getMitSplash. When it
     * is not loaded, a getReward value equal to rewardStep triggers the rewarded video. Otherwise
     * a StartApp ad is loaded and, once received, shown, and getReward and getMitSplash each rise
     * by one.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
                // AdMob interstitial not ready: fall back to StartApp ads
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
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
     * The reward counter is reset only when a video is actually received; a failed load leaves
     * getReward at rewardStep, so the next showAd tries the video again.
     */
    private void showRewardedAd() {
        StartAppAd rewardedVideo = new StartAppAd(activity);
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
