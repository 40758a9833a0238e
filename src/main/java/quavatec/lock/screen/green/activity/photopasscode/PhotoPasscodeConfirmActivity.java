/*
 * Confirms the photo PIN chosen on the previous screen, records photo-PIN as the active lock mode
 * when the second entry matches, and runs an ad flow. The keypad, dots and hidden EditText buffer
 * work as on the entry screen, but the match check runs in onClick after every tap instead of in a
 * text watcher. A match sets the lock preferences, shows an ad and closes with a toast; a mismatch
 * clears the entry and shakes the keypad. Ads rely on counters kept in RewardPrefs.
 * updateAdCounter runs once at creation, and showAd runs on success, Cancel and Back, choosing an
 * AdMob interstitial when one is loaded and a StartApp ad otherwise.
 */
package quavatec.lock.screen.green.activity.photopasscode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.Prefs;

public class PhotoPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Digits accepted per entry, and the length at which onClick compares the entry against the
     * stored PIN.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout padTableLayout;
    EditText pinEditText;
    TextView clearText, cancelText;
    ImageView pinRound1, pinRound2, pinRound3, pinRound4, backgroundImage;
    int screenWidth, screenHeight;
    Bitmap pressedBitmap;
    Bitmap normalBitmap;
    int pressedPinShape, normalPinShape;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps pinShapeHelper;
    Activity activity;
    AdRequest adRequest;
    /**
     * Created only when the isAdVisible resource is true and left null otherwise; showAd checks
     * the same flag before using it.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    private ImageView oneButton;
    private ImageView twoButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView fiveButton;
    private ImageView sixButton;
    private ImageView sevenButton;
    private ImageView eightButton;
    private ImageView nineButton;
    private ImageView zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_confirm);

        // Set before the ad SDK calls and updateAdCounter, all of which take this field as their
        // context.
        activity = PhotoPasscodeConfirmActivity.this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        updateAdCounter();

        // Request for Ads
        adRequest = new AdRequest.Builder().build();

        // Must follow the AdRequest build above, because loadInterstitialAd passes adRequest to
        // loadAd.
        loadInterstitialAd();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //Get the background
        backgroundLoader = new BackgroundLoader(this);
        pinShapeHelper = new ThemeBitmaps(this);

        // bindViews has to run first, because setupPinImages writes into the views it looks up.
        bindViews();
        setupPinImages();
    }

    private void bindViews() {

        pinEditText = (EditText) findViewById(R.id.edt_PhotoPinConfirmPass);
        // Hidden buffer of the digits typed so far; the watcher attached to it does nothing, so
        // every reaction happens in onClick.
        pinEditText.setVisibility(View.GONE);

        padTableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearText = (TextView) findViewById(R.id.txt_Clear);
        cancelText = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);

        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);

        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);

        zeroButton = (ImageView) findViewById(R.id.zero_button);


        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);


        // Digit buttons get a touch listener for the pressed image and a click listener that
        // appends the digit and runs the match check.
        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);

        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);

        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);

        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);


        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupPinImages() {

        // Builds the keypad images from the same preference keys as the entry screen, so both
        // screens show the same buttons and background.
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        normalPinShape = Prefs.getPrefInt(
                getApplicationContext(),
                "prf_sel_normal_pin_img_shape_position",
                0);
        normalBitmap = BackgroundLoader.maskBitmap(
                ImageUtils.loadBitmapFromPath(Uri.parse(Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))),
                pinShapeHelper.getPatternMask(normalPinShape));
        setButtonImages(normalBitmap);

        pressedPinShape = Prefs.getPrefInt(
                getApplicationContext(),
                "prf_sel_pressed_pin_img_shape_position",
                0);
        pressedBitmap = BackgroundLoader.maskBitmap(
                ImageUtils.loadBitmapFromPath(Uri.parse(Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))),
                pinShapeHelper.getPatternMask(pressedPinShape));

        resetPin();
        addPinTextWatcher();
    }

    @Override
    public void onClick(View v) {

        // Digit cases append only while fewer than PIN_LENGTH digits are held.
        switch (v.getId()) {
            case R.id.one_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("1");
                break;
            case R.id.two_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("2");
                break;
            case R.id.three_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("3");
                break;
            case R.id.four_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("4");
                break;
            case R.id.five_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("5");
                break;
            case R.id.six_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("6");
                break;
            case R.id.seven_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("7");
                break;
            case R.id.eight_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("8");
                break;
            case R.id.nine_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("9");
                break;
            case R.id.zero_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("0");
                break;
            case R.id.txt_Cancel:
                // Cancel shows an ad before closing; the check after the switch still runs on this
                // tap.
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                resetPin();
                break;
        }

        // Runs after every click, Clear and Cancel included; after Clear the length is 0, so no
        // dot changes and no comparison takes place.
        try {
            updatePinDots(pinEditText.getText().length());
            // The comparison happens only on the tap that brings the entry to exactly four digits;
            // for example, tapping 5 after "836" gives "8365", which is then compared with the
            // stored value.
            if (pinEditText.getText().length() == PIN_LENGTH) {

                // The confirmed PIN must match the one entered on the previous screen
                if (Prefs.getPrefString(getApplicationContext(), "prf_set_photo_pin_code", "").
                        equalsIgnoreCase(pinEditText.getText().toString())){

                    // Marks a PIN as set and photo-PIN as its kind.
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_set_pin",true);
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_pin_lock_photo",true);

                    // The six other lock-style flags written here are cleared, leaving photo-PIN
                    // as the only one of them set to true.
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_set_regular_pin_lock",false);
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_set_photo_pattern_lock",false);
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_set_round_shape_pin_lock",false);
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_set_polygon_shape_pin_lock",false);
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_set_shape_pattern_lock",false);
                    Prefs.setPrefBoolean(getApplicationContext(),"prf_set_button_pattern_lock",false);

                    showAd();
                    finish();
                    // finish() only schedules the close, so this line still runs and the toast
                    // appears as the screen goes away.
                    Toast.makeText(getApplicationContext(),"Set Passcode Successfully",Toast.LENGTH_SHORT).show();


                }else {

                    // resetPin empties the dots and the buffer, so the user starts the four digits
                    // again from zero.
                    resetPin();
                    pinEditText.setText("");
                    // The shake plays on the whole keypad table to signal the mismatch.
                    showErrorShake();
                }

            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPinTextWatcher() {
        pinEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final ImageView button = (ImageView) view;
        // ACTION_MASK strips the pointer-index bits; only DOWN and UP swap the image, and any
        // other action leaves it unchanged.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                button.setImageBitmap(pressedBitmap);
                button.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                button.setImageBitmap(normalBitmap);
                button.invalidate();
                break;
        }
        // When the activity's onTouchEvent returns false, the view handles the touch itself, so
        // the click listener still fires.
        return super.onTouchEvent(motionEvent);
    }

    public void showErrorShake() {

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        padTableLayout.startAnimation(shake);
    }

    private void setButtonImages(final Bitmap bitmap) {
        oneButton.setImageBitmap(bitmap);
        twoButton.setImageBitmap(bitmap);
        threeButton.setImageBitmap(bitmap);
        fourButton.setImageBitmap(bitmap);
        fiveButton.setImageBitmap(bitmap);
        sixButton.setImageBitmap(bitmap);
        sevenButton.setImageBitmap(bitmap);
        eightButton.setImageBitmap(bitmap);
        nineButton.setImageBitmap(bitmap);
        zeroButton.setImageBitmap(bitmap);
    }

    public void updatePinDots(int pinLen) {
        // Only fills dots: emptying happens solely in resetPin, and lengths of 0 or above 4 change
        // nothing.
        if (pinLen == 1)
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLen == 2)
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLen == 3)
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLen == 4)
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);


    }

    public void resetPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinEditText.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back runs the default handling first, then shows an ad and closes.
        showAd();
        finish();
    }


    /**
     * The listener is attached after loadAd starts and its callbacks are empty, so showAd learns
     * whether an ad is ready only through isLoaded().
     */
    private void loadInterstitialAd() {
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

    // Splash is suppressed until the stored counter reaches its limit, then the counter restarts
    private void updateAdCounter() {
        // Nothing changes once MitSplash reaches 10. Below that, the splash counter rises by one
        // per creation until it equals splashLimit, and the next creation sets it back to 0; with
        // a limit of 3 it runs 0, 1, 2, 3, 0.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashLimit) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    public void showAd() {
        // Does nothing unless isAdVisible is true. That is also the only case in which
        // loadInterstitialAd created interstitialAd, so isLoaded() is never called on a null
        // field.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and set MitSplash back to 0. The rewardG
                // counter rises by one per interstitial shown and drops to 0 on a call where it
                // already equals rewardLimit.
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
                // Interstitial not ready: fall back to StartApp, a rewarded video every few times
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
                    showRewardedVideo();
                } else {
                    // Counters change only when an ad is received; on failure nothing is shown and
                    // no counter moves.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            // Each StartApp ad shown raises MitSplash, the value updateAdCounter
                            // compares against 10.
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

    private void showRewardedVideo() {
        // A fresh StartAppAd is used for the rewarded video, and its completion callback is empty,
        // so watching to the end triggers nothing here.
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
                RewardPrefs.setReward(activity,0);
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
