/*
 * Second step of setting a shape pattern: the user redraws the pattern passed in the STR_PATTERN
 * extra, and a match saves it and marks pattern lock as the active lock type. onCreate starts the
 * StartApp SDK, bumps the launch counters in RewardPrefs and begins loading an interstitial, then
 * binds views and registers the pattern callback. showAd chooses between the interstitial, a
 * StartApp ad and a rewarded video based on the RewardPrefs counters. It runs on success, on the
 * back button and on the back key. Reset pattern returns to PatternLockSetActivity.
 */
package quavatec.lock.screen.green.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import quavatec.lock.screen.green.utils.Lock9View;
import quavatec.lock.screen.green.utils.Prefs;

public class PatternLockConfirmActivity extends Activity implements View.OnClickListener {
    private static final String logTag = "ConfirmPatternActivity_";
    ImageView backgroundView;
    ImageView backButton;
    TextView resetPatternText;
    Lock9View patternView;
    String pattern;
    int screenHeight;
    int screenWidth;
    BackgroundLoader backgroundLoader;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;

    StartAppAd startAppAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_confirm);
        activity = this;
        // The SDK is initialised before any StartAppAd is built; startAppAd is constructed just
        // below and used later by showAd.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Needs activity to be set above, because RewardPrefs reads and writes through it.
        incrementLaunchCount();

        // The request is built and kept in a field before loadInterstitial, which passes it to
        // loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundLoader = new BackgroundLoader(this);

        bindViews();
        setupPatternView();
    }

    private void bindViews() {
        backgroundView = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ResetPattern);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);
        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView() {
        backgroundView.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        try {
            Prefs.initialized = true;
            // This value comes from PatternLockSetActivity. The try block only covers registering
            // the callback, so errors raised later during the comparison are not caught by it.
            pattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String attempt) {
                    // The comparison ignores case. A match enables prf_set_pin and the
                    // shape-pattern flag and clears the six other flags listed, so among these
                    // keys only the shape-pattern style stays on.
                    if (pattern.equalsIgnoreCase(attempt)) {
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_pin", true);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", true);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        Prefs.setPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        // The confirmed pattern string itself is what gets stored as the style.
                        Prefs.setPrefString(getApplicationContext(), "prf_shape_pattern_style", attempt);
                        showAd();
                        finish();
                        // The toast uses the application context, so it still shows after finish.
                        Toast.makeText(getApplicationContext(), "Set Pattern Successfully ", Toast.LENGTH_SHORT).show();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Leaving by the back button also goes through showAd.
                showAd();
                finish();
                break;
            case R.id.txt_ResetPattern:
                // Returns to the first step so the pattern is drawn again from scratch; nothing is
                // saved on this path.
                startActivity(new Intent(getApplicationContext(), PatternLockSetActivity.class));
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
     * Creates and loads the interstitial only when the isAdVisible resource is true; otherwise
     * interstitialAd stays null. showAd checks the same flag before touching it.
     */
    private void loadInterstitial(){

        if(getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // loadAd is asynchronous, so a showAd call soon after onCreate may find the ad not yet
            // loaded and take the StartApp branch.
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



    private void incrementLaunchCount() {
        // Counters change only while getMitSplash is below 10. getSplash rises by one per launch
        // and wraps to 0 on the launch after it reaches splashLimit: a count one below the limit
        // becomes the limit, then 0.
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
     * Called on a successful match, on the back button and on the back key.
     */
    public void showAd() {
        if(getResources().getBoolean(R.bool.isAdVisible)) {

            // A loaded interstitial is always shown, and only the counter handling differs.
            // getRewardG resets to 0 once it equals rewardLimit and otherwise rises by one, and
            // getMitSplash is reset to 0 in both cases.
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
                // Without a loaded interstitial, a rewarded video is tried once getReward has
                // reached rewardStep. Otherwise a StartApp ad is loaded and, when received, shown
                // and counted.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad adDetails) {
                            startAppAd.showAd();
                            // Counting happens only when the ad is received, so a failed load
                            // leaves getReward and getMitSplash unchanged.
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);

                        }

                        @Override
                        public void onFailedToReceiveAd(Ad adDetails) {

                        }
                    });

                }
            }
        }
    }

    private void showRewardedAd(){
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
                // getReward resets only when the video arrives. If the video fails to load, the
                // count stays at rewardStep and the next fallback tries a video again.
                RewardPrefs.setReward(activity, 0);


            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}
