/*
 * Lets the user choose between the default slide lock screen and the frame lock screen. Each
 * choice writes prf_is_set_slide_lock and prf_is_set_frame_lock as an opposite pair, so after a
 * tap exactly one of them is true. It then opens SlideLockWithFrameSetActivity. Both branches
 * start that same screen, so the two flags are the only difference between them. A native ad is
 * requested when the isAdVisible resource allows it and is hidden if it fails to load.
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
import com.google.android.gms.ads.NativeExpressAdView;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.Prefs;

public class LockerStyleActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout defaultLayout;
    RelativeLayout frameLayout;
    ImageView backButton;
    Activity activity;
    //NATIVE ADS
    NativeExpressAdView adView;
    AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locker_style);
        activity = this;
        //NATIVE ADS
        adRequest = new AdRequest.Builder().build();


        // bindViews must come before loadAd, which uses the ad view it looks up.
        bindViews();
        loadAd();
    }

    private void bindViews() {

        adView = findViewById(R.id.native_adsview);
        defaultLayout = (RelativeLayout) findViewById(R.id.rel_DefaultLockScreen);
        frameLayout = (RelativeLayout) findViewById(R.id.rel_FrameLockScreen);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                // Unlike the date-and-time screen, leaving here shows no interstitial.
                finish();
                break;
            case R.id.rel_DefaultLockScreen:
                Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_slide_lock", true);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
                // This screen stays in the back stack, so returning from the next screen lands
                // here again.
                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;
            case R.id.rel_FrameLockScreen:
                Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_frame_lock", true);
                Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
                startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Skipped entirely when isAdVisible is false, and the ad view then keeps the visibility set in
     * its layout.
     */
    private void loadAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Hiding the view on failure leaves no empty ad slot on screen.
                    adView.setVisibility(View.GONE);


                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


}
