/*
 * Lets the user style the lock screen's unlock label: its text, font and color are each chosen in
 * a dialog and written to Prefs under their own keys, and the text and color are also shown on
 * this screen. onCreate sets up the StartApp SDK, counts launches, then binds views and loads the
 * AdMob native and interstitial ads. Leaving by the back button or by system Back calls
 * showInterstitialIfReady. That method picks an AdMob interstitial, a StartApp ad or a StartApp
 * rewarded video from counters kept in RewardPrefs. Those counters persist across launches and are
 * shared with countLaunches, which uses one of them to stop its own cycle.
 */
package quavatec.lock.screen.green.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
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
import quavatec.lock.screen.green.adapter.FontListAdapter;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.Prefs;

public class NameStyleActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout nameLayout, fontStyleLayout, colorLayout;
    ImageView colorPreview, backButton;
    TextView nameText;
    Activity activity;
    /**
     * One request built in onCreate and reused for both the native ad and the interstitial.
     */
    AdRequest adRequest;
    com.google.android.gms.ads.NativeExpressAdView nativeAdView;
    /**
     * Created only inside loadAds when isAdVisible is true; showInterstitialIfReady reads it only
     * under the same flag.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen_name_style);
        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // countLaunches runs on every creation of this screen, before any ad loads.
        countLaunches();
        adRequest = new AdRequest.Builder().build();
        bindViews();
        loadAds();
    }

    private void bindViews() {
        nativeAdView = (com.google.android.gms.ads.NativeExpressAdView) findViewById(R.id.native_adsview);
        nameLayout = (RelativeLayout) findViewById(R.id.rel_SetName);
        fontStyleLayout = (RelativeLayout) findViewById(R.id.rel_SetNameFontStyle);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelNameColor);
        nameText = (TextView) findViewById(R.id.txt_SetName);
        backButton = (ImageView) findViewById(R.id.btn_back);
        nameText.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The label and the color preview are filled from stored values once the views exist.
        loadSavedName();
        updateColorPreview();
    }

    private void loadSavedName() {
        String name = Prefs.getPrefString(getApplicationContext(), "prf_set_dis_lock_name", "");
        // An empty stored name shows the default label text, while the saved value stays empty.
        if (name.length() != 0) {
            nameText.setText(name);
        } else {
            nameText.setText("Slide To Unlock");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The ad step is started before finish closes the screen.
                showInterstitialIfReady();
                finish();
                break;
            case R.id.txt_SetName:
                showNameDialog();
                break;

            case R.id.rel_SetNameFontStyle:
                showFontDialog();
                break;

            case R.id.rel_SetNameColor:
                showColorDialog();
                break;
        }
    }

    public void showNameDialog() {
        // Any exception while building or showing the dialog is logged, and no dialog appears.
        try {
            final Dialog dialog = new Dialog(NameStyleActivity.this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);
            final EditText edt_Name = (EditText) dialog.findViewById(R.id.edt_displayName);
            final TextView btn_ok = (TextView) dialog.findViewById(R.id.dialogbtnok);
            final TextView btn_cancel = (TextView) dialog.findViewById(R.id.dialogbtncan);
            String name = Prefs.getPrefString(getApplicationContext(), "prf_set_dis_lock_name", "");
            // The field is prefilled with the stored name or the default text, so pressing OK
            // unchanged on an empty store saves the default text as a real name.
            if (name.length() != 0) {
                edt_Name.setText(name);
            } else {
                edt_Name.setText("Slide To Unlock");
            }

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = edt_Name.getText().toString();
                    // An empty entry clears the stored name, and the label shows the default again.
                    if (name.length() != 0) {
                        Prefs.setPrefString(getApplicationContext(), "prf_set_dis_lock_name", name);
                        nameText.setText(name);
                        Toast.makeText(getApplicationContext(), "Set Name Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Prefs.setPrefString(getApplicationContext(), "prf_set_dis_lock_name", "");
                        nameText.setText("Slide To Unlock");
                    }
                    dialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showFontDialog() {

        try {
            final Dialog dialog = new Dialog(NameStyleActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_name_sel_font);
            ListView fontListView = (ListView) dialog.findViewById(R.id.lvNameFont);
            // The adapter and the click handler both use AppConstants.FONT_PATHS, so a list
            // position is also an index into that array.
            FontListAdapter fontAdapter = new FontListAdapter(this, AppConstants.FONT_PATHS);
            fontListView.setAdapter(fontAdapter);
            fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the font path string is stored; nothing on this screen previews the
                    // font.
                    Prefs.setPrefString(getApplicationContext(), "prf_set_name_font_style", AppConstants.FONT_PATHS[position]);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showColorDialog() {
        try {
            // The picker starts at the stored color, or 0 when none is saved; only the OK button
            // stores a choice, while live selection and Cancel leave Prefs unchanged.
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(Prefs.getPrefInt(getApplicationContext(), "prf_set_name_color", 0))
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
                                    Prefs.setPrefInt(getApplicationContext(), "prf_set_name_color", selectedColor);
                                    // The preview is refreshed from Prefs right after saving, so
                                    // it shows what was stored.
                                    updateColorPreview();
                                }
                            }
                    )
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateColorPreview() {
        try {

            // A stored 0 counts as unset and is replaced with Color.WHITE, so a first visit shows
            // and saves white, and a color whose int value is 0 cannot be kept.
            if (Prefs.getPrefInt(getApplicationContext(), "prf_set_name_color", 0) == 0) {
                Prefs.setPrefInt(getApplicationContext(), "prf_set_name_color", Color.WHITE);
            }
            colorPreview.setBackgroundColor(Prefs.getPrefInt(getApplicationContext(), "prf_set_name_color", 0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back runs the same ad step as the back button, after the default handling.
        showInterstitialIfReady();
        finish();
    }

    private void loadAds() {
        // The boolean resource isAdVisible switches all AdMob loading here; when it is false,
        // neither ad is requested.
        boolean adVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (adVisible) {
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // The native ad view is hidden when loading fails and shown once an ad
                    // arrives.
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(activity);
            // The interstitial unit id comes from a string resource; it is loaded now so it can be
            // ready when the user leaves.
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

    private void countLaunches() {
        // The splash counter moves only while MitSplash is below 10; showInterstitialIfReady
        // resets MitSplash to 0 on each interstitial and adds one per StartApp ad shown.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            // The counter climbs by one per launch until it equals splashLimit, and the next
            // launch resets it to 0, so one cycle spans splashLimit + 1 launches.
            if (RewardPrefs.getSplash(activity) != RewardPrefs.splashLimit) {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            } else {
                RewardPrefs.setSplash(activity, 0);
            }
        }
    }

    public void showInterstitialIfReady() {

        boolean adVisible = getResources().getBoolean(R.bool.isAdVisible);

        if (adVisible) {
            // A loaded interstitial always wins; either branch shows it and resets MitSplash to 0.
            if (interstitialAd.isLoaded()) {
                // RewardG counts interstitials shown and wraps from rewardLimit back to 0 on the
                // next one.
                if (RewardPrefs.getRewardG(activity) != RewardPrefs.rewardLimit) {
                    interstitialAd.show();

                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                } else {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();

                }

            } else {
                // Without a loaded interstitial, Reward chooses the ad: once it has reached
                // rewardStep a rewarded video is tried, otherwise a regular StartApp ad.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardStep) {

                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Reward and MitSplash rise only when a StartApp ad is actually
                            // received and shown; a failed load changes no counter.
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

    private void showRewardedVideo() {
        // A separate StartAppAd instance is created for each rewarded video request.
        final StartAppAd rewardedAd = new StartAppAd(activity);

        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // Reward returns to 0 only when the video is received, so after a failed load it
                // stays at rewardStep and the next exit tries a video again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
