/*
 * Presents a menu of lock-screen styles, marks the active one with a check icon and sends each row
 * to its setup screen, showing an ad on the way out. onCreate initialises StartApp, advances a
 * splash counter in RewardPrefs, starts loading a Google Mobile Ads interstitial and binds the
 * rows to this activity as click listener. onResume then rereads the style flags from Prefs and
 * refreshes the icons, so coming back from a setup screen shows its result. The reset row clears
 * those flags before leaving, and the reset row, back arrow and system back each call showAd
 * before finish. RewardPrefs counters persist between visits and decide which ad network is used.
 */
package quavatec.lock.screen.green.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import quavatec.lock.screen.green.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.green.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.green.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.green.activity.polygonpasscode.PolygonPasscodeShapeSetActivity;
import quavatec.lock.screen.green.activity.roundpasscode.RoundPasscodeShapeSetActivity;
import quavatec.lock.screen.green.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.green.utils.Prefs;

public class PasscodeStyleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row containers, one per style plus a reset row; each is bound in bindViews, and its id
     * selects the branch in onClick.
     */
    RelativeLayout shapeLayout, buttonLayout, imageLayout, roundLayout, polygonLayout, patternButtonLayout, patternShapeLayout, photoLayout,
            resetLayout;
    /**
     * Check marks paired with the rows by id suffix (imgDoneN beside imgN); updateDoneIcons makes
     * exactly one of them visible.
     */
    ImageView shapeDone, buttonDone, imageDone, roundDone, polygonDone, patternButtonDone, patternShapeDone, photoDone, defaultDone;
    ImageView backButton;
    /**
     * Snapshot of the stored style flags, reread by updateDoneIcons each time the screen resumes.
     */
    Boolean roundShapePin, polygonShapePin, isShapePin, photoPin, isButtonPin, shapePattern, buttonPattern, photoPatternLock;
    /**
     * Created only when the isAdVisible resource is true; showAd reads it under the same check.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passcode_style);
        activity = PasscodeStyleActivity.this;
        // The SDK is initialised before the StartAppAd instance below is created from the same
        // activity.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs once per creation of this screen, so the splash counter advances once per visit
        // while it is active.
        updateAdCounter();
        // adRequest must exist before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder()
                .build();
        loadInterstitial();
        // Only wires views here; the check icons are set in onResume, which runs after onCreate.
        bindViews();

    }

    /**
     * Reads eight style flags and marks the first that is set, in this order: round, polygon,
     * photo pin, button pattern, shape pattern, button pin, shape pin, photo pattern. Example: if
     * the round and button-pin flags are both true, only roundDone is visible. The views must
     * already be bound; this is called only from onResume.
     */
    private void updateDoneIcons() {
        roundShapePin = Prefs.getPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
        polygonShapePin = Prefs.getPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
        isShapePin = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
        isButtonPin = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
        photoPin = Prefs.getPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        shapePattern = Prefs.getPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
        buttonPattern = Prefs.getPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
        photoPatternLock = Prefs.getPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

        if (roundShapePin) {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.VISIBLE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.GONE);
        } else if (polygonShapePin) {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.VISIBLE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.GONE);
        } else if (photoPin) {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.VISIBLE);
            defaultDone.setVisibility(View.GONE);
        } else if (buttonPattern) {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.VISIBLE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.GONE);
        } else if (shapePattern) {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.VISIBLE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.GONE);
        } else if (isButtonPin) {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.VISIBLE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.GONE);
        } else if (isShapePin) {
            shapeDone.setVisibility(View.VISIBLE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.GONE);
        } else if (photoPatternLock) {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.VISIBLE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.GONE);
        } else {
            shapeDone.setVisibility(View.GONE);
            buttonDone.setVisibility(View.GONE);
            imageDone.setVisibility(View.GONE);
            roundDone.setVisibility(View.GONE);
            polygonDone.setVisibility(View.GONE);
            patternButtonDone.setVisibility(View.GONE);
            patternShapeDone.setVisibility(View.GONE);
            photoDone.setVisibility(View.GONE);
            defaultDone.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up nine rows, the back arrow and nine check icons, then routes all ten clickable views
     * to onClick. The casts are unchecked, so each id must name a view of the cast type in
     * activity_passcode_style.
     */
    private void bindViews() {
        shapeLayout = (RelativeLayout) findViewById(R.id.img1);
        buttonLayout = (RelativeLayout) findViewById(R.id.img2);
        imageLayout = (RelativeLayout) findViewById(R.id.img3);
        roundLayout = (RelativeLayout) findViewById(R.id.img4);
        polygonLayout = (RelativeLayout) findViewById(R.id.img5);
        patternButtonLayout = (RelativeLayout) findViewById(R.id.img6);
        patternShapeLayout = (RelativeLayout) findViewById(R.id.img8);
        photoLayout = (RelativeLayout) findViewById(R.id.img9);
        resetLayout = (RelativeLayout) findViewById(R.id.img10);

        backButton = (ImageView) findViewById(R.id.btn_back);
        shapeDone = (ImageView) findViewById(R.id.imgDone1);
        buttonDone = (ImageView) findViewById(R.id.imgDone2);
        imageDone = (ImageView) findViewById(R.id.imgDone3);
        roundDone = (ImageView) findViewById(R.id.imgDone4);
        polygonDone = (ImageView) findViewById(R.id.imgDone5);
        patternButtonDone = (ImageView) findViewById(R.id.imgDone6);
        patternShapeDone = (ImageView) findViewById(R.id.imgDone8);
        photoDone = (ImageView) findViewById(R.id.imgDone9);
        defaultDone = (ImageView) findViewById(R.id.imgDone10);

        shapeLayout.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        roundLayout.setOnClickListener(this);
        polygonLayout.setOnClickListener(this);
        patternButtonLayout.setOnClickListener(this);
        patternShapeLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Row ids open their setup screen without finishing this one, so onResume refreshes the
        // check when the user returns.
        switch (view.getId()) {
            case R.id.img5:
                startActivity(new Intent(getApplicationContext(), PolygonPasscodeShapeSetActivity.class));
                break;
            case R.id.img4:
                startActivity(new Intent(getApplicationContext(), RoundPasscodeShapeSetActivity.class));
                break;
            case R.id.img1:
                startActivity(new Intent(getApplicationContext(), PasscodeShapeSetActivity.class));
                break;
            // The two pattern rows share PatternLockShapeSetActivity; writing these two flags as
            // opposites tells it to offer shapes rather than buttons and keeps the flags mutually
            // exclusive.
            case R.id.img8:
                Prefs.setPrefBoolean(getApplicationContext(), "prf_pattern_lock_shape", true);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_pattern_lock_button", false);
                startActivity(new Intent(getApplicationContext(), PatternLockShapeSetActivity.class));
                break;
            case R.id.img3:
                startActivity(new Intent(getApplicationContext(), PatternLockImageSetActivity.class));
                break;
            case R.id.img9:
                startActivity(new Intent(getApplicationContext(), PhotoPasscodeSetActivity.class));
                break;
            case R.id.img2:
                startActivity(new Intent(getApplicationContext(), PassCodeButtonSetActivity.class));
                break;
            case R.id.img6:
                // Mirror of the shape-pattern case: button flag on, shape flag off, same target
                // screen.
                Prefs.setPrefBoolean(getApplicationContext(), "prf_pattern_lock_button", true);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_pattern_lock_shape", false);
                startActivity(new Intent(getApplicationContext(), PatternLockShapeSetActivity.class));
                break;
            case R.id.img10:
                // Clears every flag read by updateDoneIcons plus prf_set_pin, so on the next visit
                // the default row is marked.
                Prefs.setPrefBoolean(getApplicationContext(), "prf_set_pin", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                showAd();
                finish();
                break;
            case R.id.btn_back:
                showAd();
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDoneIcons();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * When ads are disabled by the isAdVisible resource, interstitialAd stays null and showAd
     * skips all ads under the same check. The listener callbacks are empty, so load success or
     * failure is seen only later through isLoaded.
     */
    private void loadInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    /**
     * While the mit splash counter is below 10, the splash counter grows by one per call and wraps
     * to 0 once it equals splashLimit; if splashLimit were 3 it would go 0, 1, 2, 3, 0. Once mit
     * splash reaches 10 the counter is left alone until showAd zeroes mit splash.
     */
    private void updateAdCounter() {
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
     * Picks an ad in order: a loaded interstitial first, then a StartApp rewarded video when the
     * reward counter equals rewardStep, otherwise a StartApp ad loaded on demand. The StartApp
     * branch bumps reward and mit splash only after an ad arrives, so a failed load leaves both
     * unchanged.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                // Both branches show the ad and zero mit splash; they differ only in whether
                // rewardG wraps to 0 at rewardLimit or grows by one.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardLimit) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);

                }
            } else if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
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

    /**
     * Loads a new StartAppAd in REWARDED_VIDEO mode, shows it once received and zeroes the reward
     * counter so the cycle in showAd restarts. On failure the counter stays at rewardStep, so the
     * next showAd without a loaded interstitial tries a rewarded video again; the completion
     * callback takes no action.
     */
    private void showRewardedAd() {
        // Declared final so the anonymous load listener can call showAd on it.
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
