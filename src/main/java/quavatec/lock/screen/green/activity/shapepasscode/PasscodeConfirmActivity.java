/*
 * Asks for the passcode a second time and compares it with the one PasscodeActivity saved under
 * "prf_set_pin_code". On a match it sets three preference flags that select the shape PIN lock and
 * clears seven flags for the other lock types; on a mismatch it clears the entry and shakes the
 * keypad. The keypad, hidden EditText buffer, dots and Clear work as on the first screen. onCreate
 * also starts the StartApp SDK, advances a splash counter and loads an AdMob interstitial. showAd
 * runs on success, Cancel and back, choosing between the interstitial, a rewarded video and a
 * StartApp ad from counters kept in RewardPrefs.
 */
package quavatec.lock.screen.green.activity.shapepasscode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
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
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Prefs;

public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int passcodeLength = 4;
    /**
     * Tag for the exceptions caught inside the text watcher.
     */
    private static final String logTag = "PinLockFragment_";
    TableLayout tablePad;
    /**
     * Holds the digits typed so far; its length drives both the entry cap and the dot display.
     */
    EditText passcodeInput;
    TextView cancelButton, clearButton;
    ImageView dotOne, dotTwo, dotThree, dotFour, backgroundImage;
    int screenWidth, screenHeight;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps shapeProvider;
    /**
     * Set to this in onCreate and passed to the ad SDKs and to RewardPrefs.
     */
    Activity activity;
    /**
     * Created only when R.bool.isAdVisible is true; showAd checks the same flag before touching
     * it, so it is not read while null.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Plain StartApp ad used by showAd when the interstitial is not ready and a rewarded video is
     * not due.
     */
    StartAppAd startAppAd;
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_confirm);

        // Must be set before the SDK calls below, which all take this field.
        activity = this;

        // Runs before startAppAd is built, and before updateAdCounter, which also uses StartAppAd.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);

        // Runs once per creation of this screen.
        updateAdCounter(); //ads counter

        // Built before loadAd, which passes this request to the interstitial.
        adRequest = new AdRequest.Builder().build();
        loadAd(); // load admob interstitial ad
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(this);

        shapeProvider = new ThemeBitmaps(this);

        // bindViews must run first because setupKeypad dereferences the views it looks up.
        bindViews();
        setupKeypad();

    }


    private void bindViews() {

        passcodeInput = (EditText) findViewById(R.id.edt_pass);
        // Hidden, so input reaches the buffer only through the keypad buttons.
        passcodeInput.setVisibility(View.GONE);
        tablePad = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        dotOne = (ImageView) findViewById(R.id.pin_code_round1);
        dotTwo = (ImageView) findViewById(R.id.pin_code_round2);
        dotThree = (ImageView) findViewById(R.id.pin_code_round3);
        dotFour = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

        //Click Event on the TextView
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    private void setupKeypad() {

        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        // Uses the same shape index and default 0 as the first screen, so both keypads look alike.
        int selectedShape = Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

        oneButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        twoButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        threeButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        fourButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        fiveButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        sixButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        sevenButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        eightButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        nineButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        zeroButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));


        // Clearing before the watcher is attached keeps this reset from running the comparison
        // logic.
        clearPasscode();
        watchInput();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.one_button:
                // At four characters further digit taps are ignored. The fourth digit runs the
                // watcher at once, which may finish the activity or reset the entry inside this
                // call.
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(oneButton.getText());
                }

                break;
            case R.id.two_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(twoButton.getText());
                }

                break;
            case R.id.three_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(zeroButton.getText());
                }
                break;
            case R.id.txt_Cancel:
                // The ad call comes before finish. StartApp ads appear from a load callback, so
                // they may show after this screen has closed.
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPasscode();
                break;
            default:
                break;
        }

    }

    //compare the entered passcode with the stored one once all digits are entered
    private void watchInput() {
        passcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Each appended digit fills its dot; lengths of 0 after a reset change
                    // nothing.
                    updateDots(passcodeInput.getText().length());

                    if (passcodeInput.getText().length() == passcodeLength) {
                        // The empty default applies when nothing was saved. A four-character entry
                        // never equals it, so that case counts as a mismatch.
                        String pin1st = Prefs.getPrefString(getApplicationContext(), "prf_set_pin_code", "");
                        String pin2nd = passcodeInput.getText().toString();

                        // Keypad entries are digits, which have no case, so this works as an exact
                        // comparison here.
                        if (pin1st.equalsIgnoreCase(pin2nd)) {

                            // Three flags are set true and the seven below are set false, so only
                            // the shape PIN lock stays marked as active among these keys.
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_pin", true);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_regular_pin_lock", true);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", true);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);

                            Prefs.setPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // The ad is requested before the screen closes, and the toast shows
                            // after finish is called.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, stored "1234" and entered "1243" reset dots and buffer
                            // so entry restarts from the first digit. The stored first passcode is
                            // kept for the next try.
                            clearPasscode();
                            passcodeInput.setText("");
                            // Visible feedback for a mismatch.
                            shakeInput();
                        }
                    }
                } catch (Exception e) {
                    // Any failure is logged and swallowed; flags already written stay written.
                    Log.e(logTag, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot at position length; earlier dots were filled by earlier calls, one tap at
     * a time.
     */
    public void updateDots(int length) {

        if (length == 1) {
            dotOne.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            dotTwo.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            dotThree.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            dotFour.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all dots, then the buffer; the watcher then runs with length 0 and changes no dots.
     */
    public void clearPasscode() {
        dotOne.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotTwo.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotThree.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotFour.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeInput.setText("");
    }

    /**
     * Loads R.anim.shake and plays it on the keypad table, the only place tablePad is used.
     */
    public void shakeInput() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        tablePad.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also triggers an ad attempt before closing.
        showAd();
        finish();
    }

    /* AdMob interstitial ad */
    private void loadAd() {

        // When the flag is false no interstitial is created and interstitialAd stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Loading is asynchronous; isLoaded in showAd stays false until it completes.
            interstitialAd.loadAd(adRequest);

            // Both callbacks are empty, so readiness is known only through isLoaded.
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
     * Only while the MitSplash count is under 10, the Splash counter cycles. It rises by one per
     * call until it equals splashLimit, and the next call resets it to 0.
     */
    private void updateAdCounter() {
        if (RewardPrefs.getMitSplash(activity) < 10) {

            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashLimit) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                // The splash is disabled again on every call that increments the counter.
                StartAppAd.disableSplash();

                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }


    public void showAd() {

        // With ads turned off in resources this method does nothing and touches no counters.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Both branches show the interstitial and reset MitSplash to 0. RewardG counts up by
            // one per showing until it reaches rewardLimit, and the next showing resets it to 0.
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
                // Without a ready interstitial, Reward decides the path: equal to rewardStep gives
                // a rewarded video, any other value gives a plain StartApp ad.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
                    showRewardedAd();
                } else {
                    // The ad shows only when onReceiveAd runs. Reward and MitSplash rise by one
                    // only then, so a failed load changes neither counter.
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
     * Builds a separate StartAppAd for this path. Reward goes back to 0 only from its callback, so the
     * fallback cycle restarts only after that callback runs.
     */
    private void showRewardedAd() {

        final StartAppAd rewardedVideo = new StartAppAd(activity);

        // Completion of the video triggers nothing.
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        // Loads in rewarded-video mode and shows the ad as soon as it arrives.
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
