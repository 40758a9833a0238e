/*
 * Confirms a four-digit passcode typed on a custom polygon keypad against the code handed over by
 * the previous screen, and on a match saves preferences that make the polygon shape lock the
 * active lock while switching the other lock flags off. onCreate prepares the ad counters and the
 * interstitial, then initViews binds the layout and setupPinViews builds two stacked sets of ten
 * key views: photo images masked to the chosen shape, and clickable frame buttons above them. Each
 * key press appends a digit to a hidden EditText, the shared input buffer, and updatePinDots fills
 * the indicator for the new length. The match, cancel and back exits all call
 * showInterstitialOrReward before finishing.
 */
package quavatec.lock.screen.green.activity.polygonpasscode;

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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.RewardPrefs;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.Prefs;

public class PolygonPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "CirclePinLockActivity_";
    /**
     * Caps the input buffer; reaching exactly this length triggers the comparison with pinCode.
     */
    public static final int PIN_LENGTH = 4;
    RelativeLayout pinLayout;
    /**
     * Holds the width after AppConstants.padWidth; key views get explicit size and margins only
     * when it equals 720, 1080 or 540, and otherwise are added with no layout params of their own.
     */
    int screenWidth;
    int screenHeight;
    EditText pinEditText;
    TextView clearText, cancelText;
    /**
     * Index equals the digit; these are added to pinLayout before shapeButtons, so they sit
     * underneath the clickable frames at the same positions.
     */
    ImageView[] pinImageViews = new ImageView[10];
    ImageView[] shapeButtons = new ImageView[10];
    ImageView pinRound1, pinRound2, pinRound3, pinRound4;
    /**
     * Read from the "CirclePin" intent extra and compared case-insensitively with the typed
     * digits.
     */
    String pinCode;
    /**
     * Selected shape index, used both to pick the mask for the photos and the frames and hover
     * drawable for the buttons.
     */
    int shapePosition;
    ImageView backgroundImage;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps themeBitmaps;
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode_confirm);


        activity = this;
        // The SDK is initialised before any StartAppAd is created on the next lines.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        updateAdCounter();
        // adRequest must exist before setupInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        setupInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Normalised so it can be matched against the fixed widths in setupPinViews.
        screenWidth = AppConstants.padWidth(displayMetrics.widthPixels);
        screenHeight = displayMetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(this);
        themeBitmaps = new ThemeBitmaps(this);
        // initViews must run first because setupPinViews uses pinLayout, backgroundImage and
        // pinEditText.
        initViews();
        setupPinViews();

    }


    private void initViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_confirm);
        pinEditText = (EditText) findViewById(R.id.edt_circle_pin_code);
        // Hidden: the field only stores digits; the user sees progress through the four round
        // indicators.
        pinEditText.setVisibility(View.GONE);
        clearText = (TextView) findViewById(R.id.txt_Clear);
        cancelText = (TextView) findViewById(R.id.txt_Cancel);
        backgroundImage = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);

        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);
    }


    private void setupPinViews() {
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        // Falls back to shape 0 when no shape has been saved.
        shapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        pinCode = getIntent().getStringExtra("CirclePin");

        for (int j = 0; j < pinImageViews.length; j++) {
            pinImageViews[j] = new ImageView(this);
            // Ids and tags run 0 to 9, the same values the shape buttons use.
            pinImageViews[j].setId(j);
            pinImageViews[j].setTag(j);

            // The pad widths 720, 1080 and 540 each get their size and margins.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.POLYGON_KEY_X_720[j], AppConstants.POLYGON_KEY_Y_720[j], 0, 0);
                pinImageViews[j].setLayoutParams(lp);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.POLYGON_KEY_X_1080[j], AppConstants.POLYGON_KEY_Y_1080[j], 0, 0);
                pinImageViews[j].setLayoutParams(lp);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.POLYGON_KEY_X_540[j], AppConstants.POLYGON_KEY_Y_540[j], 0, 0);
                pinImageViews[j].setLayoutParams(lp);
            }

            pinLayout.addView(pinImageViews[j]);

        }

        // Empty when the "_size" entry is missing, in which case the loop is skipped and these
        // keys keep no image.
        String[] uriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        if (uriPaths.length > 0) {
            for (int k = 0; k < uriPaths.length; k++) {

                // A stored slot that was never filled comes back null and leaves that key blank.
                if (uriPaths[k] == null) {
                    pinImageViews[k].setImageBitmap(null);
                } else {
                    Bitmap dotBitmap = ImageUtils.loadBitmapFromPath(Uri.parse(uriPaths[k]));
                    // The photo is cropped to the selected shape so it shows through the matching
                    // frame on top.
                    Bitmap maskedBitmap = BackgroundLoader.maskBitmap(dotBitmap, themeBitmaps.getHeartMask(shapePosition));
                    pinImageViews[k].setImageBitmap(maskedBitmap);
                }


            }
        }

        for (int i = 0; i < shapeButtons.length; i++) {
            shapeButtons[i] = new ImageView(this);
            // The list is fetched on every pass and must hold at least ten frames, one per digit,
            // or get(i) fails.
            ArrayList<Bitmap> frames = themeBitmaps.getFrames(shapePosition);
            shapeButtons[i].setImageBitmap(frames.get(i));
            shapeButtons[i].setBackground(themeBitmaps.getShapeHoverStateDrawable(shapePosition));
            shapeButtons[i].setId(i);
            shapeButtons[i].setTag(i);
            shapeButtons[i].setClickable(true);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.POLYGON_KEY_X_720[i], AppConstants.POLYGON_KEY_Y_720[i], 0, 0);
                shapeButtons[i].setLayoutParams(lp);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.POLYGON_KEY_X_1080[i], AppConstants.POLYGON_KEY_Y_1080[i], 0, 0);
                shapeButtons[i].setLayoutParams(lp);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.POLYGON_KEY_X_540[i], AppConstants.POLYGON_KEY_Y_540[i], 0, 0);
                shapeButtons[i].setLayoutParams(lp);
            }

            pinLayout.addView(shapeButtons[i]);
            // The view id (0 to 9) selects which digit is appended.
            shapeButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case 0:
                            // Presses after four digits are ignored, so the buffer never grows
                            // past PIN_LENGTH.
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("0");
                            }
                            break;
                        case 1:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("1");
                            }
                            break;
                        case 2:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("2");
                            }
                            break;
                        case 3:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("3");
                            }
                            break;
                        case 4:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("4");
                            }
                            break;
                        case 5:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("5");
                            }
                            break;
                        case 6:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("6");
                            }
                            break;
                        case 7:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("7");
                            }
                            break;
                        case 8:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("8");
                            }
                            break;
                        case 9:
                            if (pinEditText.getText().length() < PIN_LENGTH) {
                                pinEditText.append("9");
                            }
                            break;
                    }
                    // Passes the new length; with one digit only the first dot is filled, with two
                    // the second, and so on.
                    updatePinDots(pinEditText.getText().length());
                    // Example: pinCode "1234" and presses 1, 2, 3, 4 give length 4 and an equal
                    // string, so the success branch runs.
                    if (pinEditText.getText().length() == PIN_LENGTH) {
                        if (pinCode.equalsIgnoreCase(pinEditText.getText().toString())) {
                            // Only the polygon flags are set true; the other lock types and the
                            // photo PIN option are set false so just one lock stays active.
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_pin", true);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", true);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            Prefs.setPrefBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad logic runs before finish; the toast uses the application
                            // context, so it still appears after the activity closes.
                            showInterstitialOrReward();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            // On a mismatch all dots are emptied and the buffer reset so the user
                            // can type four digits again.
                            clearPin();
                            pinEditText.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }

    }


    /**
     * Rebuilds an array saved as a "_size" count plus one entry per index in the private
     * "preferencename" file; for example a size of 2 reads key_0 and key_1, and absent entries
     * become null.
     */
    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }


    /**
     * Only fills the dot for the given length and never empties any; lengths 0 or above 4 change
     * nothing, and clearPin is what resets them.
     */
    public void updatePinDots(int pinLength) {
        if (pinLength == 1) {
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 2) {
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 3) {
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 4) {
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four indicators and the input buffer to the start state.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinEditText.setText("");
    }

    /**
     * Handles only the Clear and Cancel labels; digit keys use their own listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.txt_Cancel:
                // Cancel leaves without changing any lock preferences.
                showInterstitialOrReward();
                finish();
                break;


            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back also goes through the ad logic and saves nothing.
        showInterstitialOrReward();
        finish();
    }


    /**
     * Runs only when the isAdVisible resource is true; otherwise interstitialAd stays null, and
     * showInterstitialOrReward checks the same flag before using it.
     */
    private void setupInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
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
     * While the MitSplash count is below 10, the splash count steps up by one per call until it
     * equals splashLimit, and the next call resets it to 0.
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
     * Does nothing when ads are disabled by resource; otherwise prefers a loaded interstitial and
     * falls back to StartApp ads.
     */
    public void showInterstitialOrReward() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // The RewardG count rises by one per shown interstitial and returns to 0 on the
                // call where it already equals rewardLimit; MitSplash is reset to 0 either way.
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
                // When the Reward count has reached rewardStep a rewarded video is tried instead
                // of a plain StartApp ad.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
                    showRewardedVideo();
                } else {
                    // Loads asynchronously; counters change only if an ad arrives, and a failed
                    // load is ignored.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad adDetails) {
                            startAppAd.showAd();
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
     * Uses a separate StartAppAd in rewarded-video mode; the completion callback is empty, so
     * nothing depends on the video being watched to the end.
     */
    private void showRewardedVideo() {

        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad adDetails) {
                rewardedVideo.showAd();

                // Resetting Reward to 0 means plain StartApp ads are used again until the count
                // climbs back to rewardStep.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad adDetails) {

            }
        });
    }
}
