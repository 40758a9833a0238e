/*
 * Settings screen for the lock screen's date-and-time display. A switch turns the display on or
 * off, and a font dialog and a colour picker choose its look; every choice is written straight to
 * Prefs. onCreate goes fullscreen, starts the StartApp SDK and advances its splash counter. It
 * then binds views, restores the switch and defaults, and requests ads, in that order because the
 * later steps use the views and the shared AdRequest. Leaving the screen tries an ad first: the
 * AdMob interstitial when one has loaded, otherwise a StartApp interstitial or a StartApp rewarded
 * video, with counters in RewardPrefs deciding which.
 */
package quavatec.lock.screen.green.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.green.MitUtils.RewardPrefs;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.adapter.FontListAdapter;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.Prefs;

public class DateTimeSetActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView statusText;
    RelativeLayout fontLayout;
    private SwitchCompat lockSwitch = null;
    RelativeLayout colorLayout;
    ImageView colorPreview;
    Activity activity;
    ImageView backButton;
    // NATIVE ADD
    NativeExpressAdView adView;
    /**
     * Built once in onCreate and reused for both the native ad and the interstitial.
     */
    AdRequest adRequest;

    //INTERSTIAL

    InterstitialAd interstitialAd;
    /**
     * The StartApp instance for the fallback interstitial in showInterstitial; the rewarded video
     * uses its own instance.
     */
    StartAppAd startAppAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_date_time_theme_set);

        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID",
                true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs before any view or ad exists. It only reads and updates the RewardPrefs counters
        // that showInterstitial maintains.
        updateAdCounter();



        // NATIVE ADD
        adRequest = new AdRequest.Builder().build();


        // bindViews must run before setupLockSwitch and loadAds, because both use the views it
        // looks up.
        bindViews();
        setupLockSwitch();
        loadAds();
    }

    public void bindViews() {
        adView = findViewById(R.id.native_adsview);
        fontLayout = (RelativeLayout) findViewById(R.id.rel_DateTimeFont);
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_LockDateTime);
        statusText = (TextView) findViewById(R.id.txt_DateTimeLockStatus);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelColor);
        backButton = (ImageView) findViewById(R.id.btn_back);
        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Sets the switch from the stored value before attaching the listener, so restoring it at
     * startup does not fire a save. Each later toggle stores the new value and updates the status
     * label to match.
     */
    public void setupLockSwitch() {
        boolean isSet = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        if (isSet) {
            lockSwitch.setChecked(true);
            statusText.setText("Current Status : ON");
        } else {
            lockSwitch.setChecked(false);
            statusText.setText("Current Status : OFF");
        }
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_datetime", true);
                    statusText.setText("Current Status : ON");

                } else {
                    Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_datetime", false);
                    statusText.setText("Current Status : OFF");

                }
            }
        });
        // Also stores white and the first font when none is stored yet; onResume repeats both
        // steps.
        applyColor();
        ensureDefaultFont();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
            // The back icon follows the same exit path as the system back key: it offers an ad,
            // then closes the screen.
            case R.id.btn_back:
                showInterstitial();
                finish();
                break;
        }
    }

    /**
     * Lists AppConstants.FONT_PATHS, stores the path at the tapped position under
     * prf_set_date_font_name, and closes the dialog. Errors while building the dialog are printed
     * and no dialog appears.
     */
    private void showFontDialog() {
        try {
            final Dialog dlgFont = new Dialog(DateTimeSetActivity.this);
            dlgFont.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlgFont.setContentView(R.layout.dlg_sel_font);
            ListView lvFonts = (ListView) dlgFont.findViewById(R.id.lvFont);
            FontListAdapter adapter = new FontListAdapter(DateTimeSetActivity.this, AppConstants.FONT_PATHS);
            lvFonts.setAdapter(adapter);
            lvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Prefs.setPrefString(getApplicationContext(), "prf_set_date_font_name", AppConstants.FONT_PATHS[position]);
                    dlgFont.dismiss();
                }
            });
            dlgFont.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker opens on the stored colour. Only OK saves a colour and repaints the preview; live
     * selection and Cancel change nothing.
     */
    public void showColorPicker() {
        try {
            int initialColor = Prefs.getPrefInt(getApplicationContext(), "prf_set_color_code", 0);

            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(initialColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .showAlphaSlider(false)
                    .setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            Prefs.setPrefInt(getApplicationContext(), "prf_set_color_code", selectedColor);
                            applyColor();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Treats 0 as no colour chosen and stores Color.WHITE in its place before painting the
     * preview. Because 0 is also fully transparent black, that colour never survives a call here.
     */
    public void applyColor() {
        try {
            int colorCode = Prefs.getPrefInt(getApplicationContext(), "prf_set_color_code", 0);
            if (colorCode == 0) {
                Prefs.setPrefInt(getApplicationContext(), "prf_set_color_code", Color.WHITE);
            }
            // Reads the preference again instead of reusing colorCode, so the white just written
            // is what gets painted.
            colorPreview.setBackgroundColor(Prefs.getPrefInt(getApplicationContext(), "prf_set_color_code", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Repaints the preview from the stored colour and seeds the font default again each time the
     * screen comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyColor();
        ensureDefaultFont();
    }

    /**
     * An empty stored name, which is also the value read when none exists, is replaced with the
     * first entry of AppConstants.FONT_PATHS.
     */
    private void ensureDefaultFont() {
        try {
            String fontName = Prefs.getPrefString(getApplicationContext(), "prf_set_date_font_name", "");
            if (fontName.equals("")) {
                Prefs.setPrefString(getApplicationContext(), "prf_set_date_font_name", AppConstants.FONT_PATHS[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    /**
     * Does nothing when the isAdVisible resource is false, which also leaves interstitialAd null.
     * showInterstitial checks the same flag before touching it.
     */
    private void loadAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {


            adView.loadAd(adRequest);
            // The native view is hidden when loading fails and shown once an ad arrives, so no
            // empty ad slot stays visible.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);


                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });


            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Only requested here and shown later from showInterstitial. Its listener ignores both
            // outcomes, so isLoaded() is the only signal used.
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
     * Acts only while the MitSplash count is below 10. That count grows with each StartApp
     * fallback interstitial and is reset by AdMob shows. The splash count then climbs by one per
     * onCreate and wraps to 0 once it equals splashLimit; with a limit of 3 it runs 1, 2, 3, 0, 1.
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
         * A loaded AdMob interstitial is shown on both branches, which also reset MitSplash and
         * advance RewardG, wrapping RewardG to 0 once it has reached rewardLimit. Without one, the
         * method falls back to StartApp: a rewarded video when the Reward count equals rewardStep,
         * otherwise an interstitial.
         */
        public void showInterstitial () {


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

                    // Worked example with a rewardStep of 2: two received StartApp interstitials
                    // raise Reward to 2, the next exit requests the video, and Reward returns to 0
                    // only when that video arrives.
                    if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {
                        showRewardedAd();
                    } else {
                        startAppAd.loadAd(new AdEventListener() {
                            @Override
                            public void onReceiveAd(Ad adDetails) {
                                // Counts are advanced only when an ad is actually received; a
                                // failed load changes nothing.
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
         * Uses a fresh StartAppAd separate from the startAppAd field. The completion callback is
         * empty, and the Reward count resets as soon as the video is received, whether or not it
         * is watched to the end.
         */
        private void showRewardedAd () {

            final StartAppAd ad = new StartAppAd(activity);
            ad.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {


                }



            });


            ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad adDetails) {
                    ad.showAd();

                    RewardPrefs.setReward(activity, 0);


                }

                @Override
                public void onFailedToReceiveAd(Ad adDetails) {

                }
            });

        }



}
