/*
 * Asks for the four-digit PIN a second time and, when it matches the value RoundPasscodeActivity
 * saved, turns the round-shape PIN lock on. The keypad is built the same way: bindViews then
 * setupPinPad, with taps appending to a hidden EditText and filling one dot per digit. On the
 * fourth digit the entry is compared with the stored preference. A match sets a group of lock-type
 * flags and closes the screen; a mismatch resets the pad. Leaving by a match, Cancel or Back calls
 * showAd, which chooses between a Google interstitial and StartApp ads using counters kept in
 * RewardPrefs.
 */
package quavatec.lock.screen.green.activity.roundpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import java.util.ArrayList;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.MitUtils.RewardPrefs;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.Prefs;

public class RoundPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set at the start of onCreate; the ad helpers pass it as the context for RewardPrefs and the
     * ad SDKs.
     */
    Activity activity;
    public static final int PIN_LENGTH = 4;
    /**
     * Filled from the "Pin" extra in setupPinPad; the match check reads the stored preference
     * instead.
     */
    String expectedPin;
    int screenWidth, screenHeight;

    AdRequest adRequest;
    /**
     * Created only when R.bool.isAdVisible is true. showAd checks the same flag before touching
     * it, so it is created whenever it is used.
     */
    InterstitialAd interstitialAd;



    RelativeLayout pinLayout;
    EditText pinField;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    ImageView backgroundView;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps pinThemes;
    int shapePosition;
    ImageView[] digitButtons = new ImageView[10];
    ImageView[] photoViews = new ImageView[10];


    /**
     * StartApp ad object reused for the regular, non-rewarded fallback in showAd.
     */
    StartAppAd startAppManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_confirm);

        // Must come before updateAdCounter and loadInterstitial, because both use activity.
        activity = this;
        // The SDK is initialised before the StartAppAd instance is created, and the splash is
        // turned off on every launch.
        StartAppSDK.init(this,
                "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppManager = new StartAppAd(this);


        // Advances the splash counter once each time this screen is created.
        updateAdCounter();
        // loadInterstitial sends this request, so it has to be built first.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // As on the first screen, the padded width picks one of the three key layouts.
        screenWidth = AppConstants.padWidth(displayMetrics.widthPixels);
        screenHeight = displayMetrics.heightPixels;

        backgroundLoader = new BackgroundLoader(this);
        pinThemes = new ThemeBitmaps(this);

        bindViews();
        setupPinPad();
    }

    private void bindViews() {
        pinLayout = findViewById(R.id.rel_round_pin_confirm);
        pinField = findViewById(R.id.edt_round_pin_code);
        pinField.setVisibility(View.GONE);
        clearButton = findViewById(R.id.txt_Clear);
        cancelButton = findViewById(R.id.txt_Cancel);

        pinDot1 = findViewById(R.id.pin_code_round1);
        pinDot2 = findViewById(R.id.pin_code_round2);
        pinDot3 = findViewById(R.id.pin_code_round3);
        pinDot4 = findViewById(R.id.pin_code_round4);
        backgroundView = findViewById(R.id.img_RoundPinLock_Background);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupPinPad() {

        backgroundView.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        shapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
        expectedPin = getIntent().getStringExtra("Pin");


        // Tiles and buttons are built and positioned as on RoundPasscodeActivity, so both screens
        // show the same keypad; ids 0 to 9 are shared by one tile and one button each.
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = new ImageView(this);
            photoViews[i].setId(i);
            photoViews[i].setTag(i);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.ROUND_KEY_X_720[i], AppConstants.ROUND_KEY_Y_720[i], 0, 0);
                photoViews[i].setLayoutParams(lp);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.ROUND_KEY_X_1080[i], AppConstants.ROUND_KEY_Y_1080[i], 0, 0);
                photoViews[i].setLayoutParams(lp);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.ROUND_KEY_X_540[i], AppConstants.ROUND_KEY_Y_540[i], 0, 0);
                photoViews[i].setLayoutParams(lp);
            }
            pinLayout.addView(photoViews[i]);
        }


        // Same photo list as the first screen; it must hold at most ten entries, one per tile.
        String[] urlArray = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
        if (urlArray.length > 0) {
            for (int i = 0; i < urlArray.length; i++) {

                // null check
                if (urlArray[i] == null)
                    photoViews[i].setImageBitmap(null);
                else {
                    Bitmap inputBitmap = ImageUtils.loadBitmapFromPath(Uri.parse(urlArray[i]));
                    Bitmap maskBitmap = pinThemes.getHeartMask(shapePosition);
                    Bitmap finalBitmap = BackgroundLoader.maskBitmap(inputBitmap, maskBitmap);
                    photoViews[i].setImageBitmap(finalBitmap);
                }
            }
        }


        // Buttons are added after the tiles so they draw above them, and each button's id is its
        // digit.
        for (int i = 0; i < digitButtons.length; i++) {
            digitButtons[i] = new ImageView(this);
            ArrayList<Bitmap> list = pinThemes.getFrames(shapePosition);
            digitButtons[i].setImageBitmap(list.get(i));
            digitButtons[i].setBackground(pinThemes.getShapeHoverStateDrawable(shapePosition));
            digitButtons[i].setId(i);
            digitButtons[i].setTag(i);
            digitButtons[i].setClickable(true);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.ROUND_KEY_X_720[i], AppConstants.ROUND_KEY_Y_720[i], 0, 0);
                digitButtons[i].setLayoutParams(lp);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.ROUND_KEY_X_1080[i], AppConstants.ROUND_KEY_Y_1080[i], 0, 0);
                digitButtons[i].setLayoutParams(lp);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.ROUND_KEY_X_540[i], AppConstants.ROUND_KEY_Y_540[i], 0, 0);
                digitButtons[i].setLayoutParams(lp);
            }
            pinLayout.addView(digitButtons[i]);

            // Handling clicks
            digitButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int length = PIN_LENGTH;
                    switch (view.getId()) {
                        case 0:
                            // A digit is accepted only while fewer than four are held.
                            if (pinField.getText().length() < length) {
                                pinField.append("0");
                            }
                            break;
                        case 1:
                            if (pinField.getText().length() < length) {
                                pinField.append("1");
                            }
                            break;
                        case 2:
                            if (pinField.getText().length() < length) {
                                pinField.append("2");
                            }
                            break;
                        case 3:
                            if (pinField.getText().length() < length) {
                                pinField.append("3");
                            }
                            break;
                        case 4:
                            if (pinField.getText().length() < length) {
                                pinField.append("4");
                            }
                            break;
                        case 5:
                            if (pinField.getText().length() < length) {
                                pinField.append("5");
                            }
                            break;
                        case 6:
                            if (pinField.getText().length() < length) {
                                pinField.append("6");
                            }
                            break;
                        case 7:
                            if (pinField.getText().length() < length) {
                                pinField.append("7");
                            }
                            break;
                        case 8:
                            if (pinField.getText().length() < length) {
                                pinField.append("8");
                            }
                            break;
                        case 9:
                            if (pinField.getText().length() < length) {
                                pinField.append("9");
                            }
                            break;
                    }
                    // Fills only the dot for the new length; earlier dots were filled by earlier
                    // taps.
                    updateDots(pinField.getText().length());

                    if (pinField.getText().length() == PIN_LENGTH) {

                        // Compares against the PIN the first screen saved. Digits have no case, so
                        // equalsIgnoreCase acts as an exact match.
                        String pinCode = Prefs.getPrefString(getApplicationContext(), "prf_set_round_pin_code", "");
                        if (pinCode.equalsIgnoreCase(pinField.getText().toString())) {



                            // Records that a PIN is set and selects the round-shape PIN lock. Of
                            // the lock-type flags written here, only the round-shape flag is left
                            // true.
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_pin", true);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", true);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // showAd runs while this activity is still alive. The toast uses the
                            // application context, so it still shows after finish.
                            showAd();

                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // A mismatch empties all dots and the buffer, so the user re-enters
                            // from the first digit; the saved PIN is left as it was.
                            resetPin();
                            pinField.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /*
    Reads a string array stored as "<key>_size" plus one "<key>_<index>" entry per element
     */
    public String[] loadStringArray(String key, Context context) {
        // Reads the same "preferencename" file as the first screen. A missing size gives an empty
        // array, and a missing element gives null.
        SharedPreferences sharedPrefs = context.getSharedPreferences("preferencename", MODE_PRIVATE);
        int size = sharedPrefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = sharedPrefs.getString(key + "_" + i, null);
        }
        return array;
    }

    /**
     * Fills only the n-th dot; counts outside 1 to 4 change nothing, and dots are emptied only by
     * resetPin.
     */
    public void updateDots(int n) {
        if (n == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (n == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (n == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (n == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all dots and the buffer; used by Clear and after a mismatch.
     */
    public void resetPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinField.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_Cancel:
                // Cancel drops the entry and leaves without changing any lock flags, after giving
                // showAd a chance to run.
                pinField.setText("");
                showAd();
                finish();
                break;

            case R.id.txt_Clear:
                resetPin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Leaving by Back goes through showAd, like Cancel and a successful match.
        showAd();
        finish();

    }

    // INTERSTITIAL ADS
    private void loadInterstitial() {

        // Nothing is created or requested when ads are turned off in resources, and interstitialAd
        // then stays null.
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(this.getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);

            // Both callbacks do nothing, so showAd checks isLoaded at the moment it runs rather
            // than reacting to the load.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    /**
     * Counts screen openings while the MitSplash count is below 10. Each call adds one to the
     * splash counter until it equals splashLimit, and the next call sets it back to 0. Once
     * MitSplash reaches 10 the counter is left alone; showAd resets MitSplash to 0 whenever an
     * interstitial is shown.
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
     * Shows at most one ad, and only when ads are enabled. A loaded interstitial takes priority.
     * Otherwise StartApp is used: a rewarded video when the reward counter has reached rewardStep,
     * and a regular ad in every other case.
     */
    public void showAd() {
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                // rewardG counts interstitials shown. It rises by one per show and goes back to 0
                // on the show after it equals rewardLimit; in both branches MitSplash is cleared.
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
                // Each received regular ad raises the reward counter by one. If rewardStep were 3,
                // three received ads starting from 0 would lead to a video on the fourth call.
                if (RewardPrefs.getReward(activity) == (RewardPrefs.rewardStep)) {
                    showRewardedVideo();
                } else {
                    startAppManager.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad adDetails) {

                            // Counters change only once an ad arrives. A failed load leaves them
                            // unchanged, so the next call takes the same path again.
                            startAppManager.showAd();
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

    /**
     * Uses a fresh StartAppAd in rewarded-video mode. The completion callback does nothing, so
     * finishing the video has no effect beyond the counter reset below.
     */
    private void showRewardedVideo() {
        final StartAppAd startAppAd = new StartAppAd(this);
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }

        });

        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad adDetails) {
                startAppAd.showAd();
                // Setting the counter to 0 starts the next run of regular ads. If the video fails
                // to load, the counter stays at rewardStep and the next showAd tries a video
                // again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad adDetails) {

            }
        });
    }
}
