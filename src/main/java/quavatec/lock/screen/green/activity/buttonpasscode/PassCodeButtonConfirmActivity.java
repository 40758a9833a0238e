/*
 * Second step of setting a keypad PIN: the user retypes the code, and it is checked against the
 * value the first screen stored under prf_set_pin_code. It uses the same keypad, hidden-EditText
 * buffer and dot display as that screen. At four digits it either marks the button PIN lock as the
 * active lock in preferences and finishes, or clears the entry and shakes the keypad. Leaving by
 * success, Cancel or Back calls showAd, which chooses between a preloaded interstitial, a StartApp
 * ad and a StartApp rewarded video using counters kept in RewardPrefs. onCreate sets up the ad
 * SDKs and counters before the views.
 */
package quavatec.lock.screen.green.activity.buttonpasscode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.MitUtils.RewardPrefs;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Prefs;

/**
 * Same keypad handling as PassCodeButtonActivity; only the four-digit outcome and the ad handling
 * differ.
 */
public class PassCodeButtonConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int pinLength = 4;
    EditText passEdit;
    TableLayout padTable;
    TextView clearButton, cancelButton;
    int screenWidth, screenHeight;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps buttonStyler;
    ImageView pinRound1, pinRound2, pinRound3, pinRound4;
    ImageView backgroundImage;
    private TextView
            oneButton,
            twoButton,
            threeButton,
            fourButton,
            fiveButton,
            sixButton,
            sevenButton,
            eightButton,
            nineButton,
            zeroButton;
    /**
     * Set to this in onCreate and used as the Context for preferences and ad objects, including
     * inside ad callbacks.
     */
    Activity activity;
    /**
     * Created only when R.bool.isAdVisible is true. showAd checks the same flag before touching
     * it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    //StartApp
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the fullscreen flag is applied before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_confirm);
        activity = this;

        // The StartApp SDK is initialised before any StartAppAd is created below.
        StartAppSDK.init(activity,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // Advances the splash counter once per opening of this screen.
        updateAdCounter();

        // Must be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundLoader = new BackgroundLoader(activity);
        buttonStyler = new ThemeBitmaps(activity);

        bindViews();
        applyTheme();

    }

    private void bindViews() {
        passEdit = (EditText) findViewById(R.id.edt_pass);
        // Hidden so the digits themselves never appear on screen; only the dots reflect input.
        passEdit.setVisibility(View.GONE);

        padTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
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
        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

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

    private void applyTheme() {
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        // Stored button style index, default 0, applied to every digit button.
        int position = Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
        oneButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        twoButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        threeButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        fourButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        fiveButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        sixButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        sevenButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        eightButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        nineButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        zeroButton.setBackground(buttonStyler.getButtonStateDrawable(position));

        applyPositionStyle(Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));

        // Runs before watchPinInput, so this reset does not reach the watcher.
        clearPin();

        watchPinInput();
    }

    // Button style 6 gets black digits
    private void applyPositionStyle(int position) {
        if (position==6)
            setButtonTextColor();
    }

    private void setButtonTextColor() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // Digits append their label text only while the buffer holds fewer than pinLength
        // characters.
        switch (v.getId()) {
            case R.id.one_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(zeroButton.getText());
                }
                break;

            case R.id.txt_Cancel:
                // Cancel also goes through showAd before closing, so an ad may appear even though
                // no PIN was saved.
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    // Observe the text and length then take corresponding actions.
    private void watchPinInput() {
        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    // Fills only the dot at the new length; earlier dots keep the state set by
                    // earlier calls.
                    updatePinDots(passEdit.getText().length());
                    if (passEdit.getText().length() == pinLength) {

                        // Code saved by PassCodeButtonActivity just before it opened this screen.
                        String setPinCode = Prefs.getPrefString(getApplicationContext(), "prf_set_pin_code", "");
                        // Compared ignoring case; a match confirms the PIN.
                        if (setPinCode.equalsIgnoreCase(passEdit.getText().toString())) {

                            // Marks the button PIN lock as set and switches off each other
                            // lock-type flag written here.
                            Prefs.setPrefBoolean(activity, "prf_set_pin", true);
                            Prefs.setPrefBoolean(activity, "prf_set_regular_pin_lock", true);
                            Prefs.setPrefBoolean(activity, "prf_is_set_button_pin_lock", true);
                            Prefs.setPrefBoolean(activity, "prf_is_set_shape_pin_lock", false);
                            Prefs.setPrefBoolean(activity, "prf_set_photo_pattern_lock", false);
                            Prefs.setPrefBoolean(activity, "prf_set_round_shape_pin_lock", false);
                            Prefs.setPrefBoolean(activity, "prf_set_polygon_shape_pin_lock", false);
                            Prefs.setPrefBoolean(activity, "prf_set_shape_pattern_lock", false);
                            Prefs.setPrefBoolean(activity, "prf_set_button_pattern_lock", false);
                            Prefs.setPrefBoolean(activity, "prf_pin_lock_photo", false);

                            // The ad is requested before finish. The toast uses the application
                            // context, so it does not depend on this activity after finish.
                            showAd();

                            finish();

                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            // clearPin's setText("") re-enters this watcher with length 0, which
                            // fills no dot and skips the comparison, so the user retypes from an
                            // empty pad.
                            clearPin();
                            passEdit.setText("");
                            // Shakes the keypad table to signal the mismatch.
                            shakeError();
                        }
                    }

                } catch (Exception e) {
                    // Errors from preferences or ads are printed and swallowed, so the keypad
                    // keeps working.
                    e.printStackTrace();
                }
            }
        });
    }

    // Update the showing dots
    public void updatePinDots(int index) {
        // Lengths outside 1 to 4 change no dot.
        if (index == 1) {
            // Turn on the first dot
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (index == 2) {
            // Turn on the second dot
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (index == 3) {
            // Turn on the third dot
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (index == 4) {
            // Turn on the forth dot
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passEdit.setText("");
    }

    /**
     * Loads R.anim.shake each time and runs it only on the keypad table; the dots do not move.
     */
    public void shakeError() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        padTable.startAnimation(shakeAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back first runs the default handling, then gives showAd its chance before finishing.
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitialAd() {
        // All interstitial setup is skipped when the isAdVisible resource is false, leaving
        // interstitialAd null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // The listener is attached after the load request and both callbacks are empty. showAd
            // learns the outcome only through isLoaded.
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
     * Acts only while MitSplash, which counts StartApp ads shown since the last interstitial, is
     * below 10. The splash counter then rises by one per opening and wraps to 0 on the opening
     * after it reaches splashLimit. With a limit of 3, successive openings give 1, 2, 3, then 0.
     */
    private void updateAdCounter() {
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashLimit) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity)+1);
            }
        }
    }

    /**
     * Shows at most one ad per call, chosen by counters. A loaded interstitial always wins.
     * Otherwise a StartApp ad is shown, and every rewardStep-th fallback becomes a rewarded video.
     */
    public void showAd(){
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // rewardG counts interstitials shown and is reset to 0 on the call where it already
            // equals rewardLimit. With a limit of 2 it goes 1, 2, 0. Both branches reset
            // MitSplash, so updateAdCounter resumes.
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
                // reward counts StartApp ads shown. While it differs from rewardStep, a normal ad
                // is loaded and shown. When it equals rewardStep, a rewarded video is used
                // instead, which resets it. With rewardStep 2 the sequence is ad, ad, video, ad,
                // and so on.
                if (RewardPrefs.getReward(activity) != RewardPrefs.rewardStep) {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Counters move only when an ad actually arrives and is shown. A
                            // failed load leaves them unchanged, so the next call makes the same
                            // choice.
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity)+1);
                            RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity)+1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                } else {
                    showRewardedAd();
                }
            }
        }
    }

    /**
     * Loads a rewarded video and shows it as soon as it arrives. reward is reset to 0 only then,
     * so after a failed load it stays at rewardStep and the next showAd tries a video again.
     */
    private void showRewardedAd(){
        // A new StartAppAd is made for every rewarded request instead of reusing startAppAd.
        StartAppAd startAppAdojx = new StartAppAd(activity);
        startAppAdojx.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        startAppAdojx.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAdojx.showAd();
                RewardPrefs.setReward(activity,0);
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}
