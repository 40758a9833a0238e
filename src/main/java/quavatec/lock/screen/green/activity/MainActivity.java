/*
 * Runs the app's start screen, a fullscreen menu whose buttons lead to permission setup, rating,
 * sharing, the privacy page, more apps, a trending-apps dialog and an exit dialog. onCreate binds
 * the views, sets a preference flag and builds the ad loader and dialog helpers that onClick and
 * onBackPressed use later. The Start button asks for runtime permissions and the overlay
 * permission. The granted callback then opens password recovery setup or settings, depending on a
 * stored preference. Ad results arrive through the loader callbacks, and onAdsLoaded fills the
 * grid and logs each tap before opening the app page through AdsHelper.
 */
package quavatec.lock.screen.green.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.AdItem;
import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.SplashAdsLoader;
import quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils.TrendingAdsDialog;
import quavatec.lock.screen.green.MitUtils.AdsHelper;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.ConnectivityReceiver;
import quavatec.lock.screen.green.utils.Prefs;

/**
 * Entry screen of the lock screen app. Every button click is routed through onClick, and it also
 * receives ad results through the OnAdsLoadedListener and OnSplashAdsLoadedListener callbacks.
 */
public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsLoader.OnAdsLoadedListener, SplashAdsLoader.OnSplashAdsLoadedListener {

    /**
     * Request code passed to startActivityForResult for the overlay settings screen;
     * onActivityResult matches on it to tell that result apart from others.
     */
    final static public int OVERLAY_REQUEST_CODE = 500;
    ImageView btnStart;
    ImageView btnRateUs;
    ImageView btnHotApp;
    LinearLayout btnShare;
    LinearLayout btnPrivacyPolicy;
    LinearLayout btnMoreApp;
    LinearLayout btnExitApp;
    BackAdsDialog exitDialog;
    SplashAdsLoader splashAdsLoader;
    TrendingAdsDialog hotAppDialog;
    /**
     * Holds this same instance so inner listeners and helper constructors can take it as the
     * Activity.
     */
    Activity activity;
    ImageView btnAdsExtra;
    GridView adsGridView;
    /**
     * Set by onGridAdsLoaded; the grid itself is built from the list passed to onAdsLoaded
     * instead.
     */
    ArrayList<AdItem> adsList;
    GridAdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        activity = this;
        // Views must be bound before any click can reach onClick; the dialog helpers built below
        // are null-checked there.
        bindViews();
        initPreferences();
        adsLoader = new GridAdsLoader(activity);
        exitDialog = new BackAdsDialog(activity);
        splashAdsLoader = new SplashAdsLoader(activity);
        hotAppDialog = new TrendingAdsDialog(activity);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only PERMISSION_REQUEST_CODE is handled. Any other granted request does nothing here.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty stored recovery value means none has been set yet, so recovery setup
                // comes first; once it is set, Start goes straight to settings.
                if (Prefs.getPrefString(getApplicationContext(), "prf_set_forget_password", "").length() == 0) {
                    startActivity(new Intent(getApplicationContext(), ForgetPwdRecoveryActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    private void bindViews() {
        btnStart = (ImageView) findViewById(R.id.btn_Start);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);
        btnHotApp = (ImageView) findViewById(R.id.btn_hotapp);
        btnRateUs = (ImageView) findViewById(R.id.btn_Rate_US);
        btnShare = (LinearLayout) findViewById(R.id.btn_share);
        btnPrivacyPolicy = (LinearLayout) findViewById(R.id.btn_Privacy_Policy);
        btnMoreApp = (LinearLayout) findViewById(R.id.btn_More_App);
        btnExitApp = (LinearLayout) findViewById(R.id.btn_Exit_App);
        btnStart.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnHotApp.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnPrivacyPolicy.setOnClickListener(this);
        btnMoreApp.setOnClickListener(this);
        btnExitApp.setOnClickListener(this);
    }

    private void initPreferences() {

        // After the first run the flag is true and stays so; this method only sets it and never
        // clears it.
        if (!Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_datetime", false)) {
            Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_datetime", true);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Start:
                // Both requests fire on one click; the overlay request opens a settings screen
                // only when that permission is still missing.
                requestAllPermissions();
                requestOverlayPermission();
                break;
            case R.id.btn_Rate_US:
                // Rate, privacy policy and more apps all check connectivity first and show a short
                // toast instead when offline.
                if (ConnectivityReceiver.isConnected()) {
                    AdsHelper.rateApp(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_hotapp:
                if (hotAppDialog != null) {
                    hotAppDialog.showTrendingDialog();
                }
                break;
            case R.id.btn_share:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/*");
                i.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                // A failure to start the chooser is logged instead of crashing the click handler.
                try {
                    startActivity(Intent.createChooser(i, "Share App"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btn_Privacy_Policy:
                if (ConnectivityReceiver.isConnected()) {
                    String url = getString(R.string.privacy_url);
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(browse);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_More_App:
                if (ConnectivityReceiver.isConnected()) {
                    AdsHelper.openMoreApps(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_Exit_App:
                if (exitDialog != null) {
                    exitDialog.showBackDialog();
                }
                break;
        }
    }

    public void requestOverlayPermission() {
        // Overlay permission is a runtime setting only from API 23 (M); below that nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // The package URI opens the overlay toggle for this app rather than the general
                // list.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so Back never closes the screen by itself; it opens
        // the exit dialog instead.
        if (exitDialog != null) {
            exitDialog.showBackDialog();
        }
    }


    @Override
    public void onAdsLoaded(final ArrayList<AdItem> result) {
        // A null result leaves the grid untouched.
        if (result != null) {
            adsGridView.setVisibility(View.VISIBLE);
            AdGridAdapter adsAdapter = new AdGridAdapter(activity, R.layout.ads_griditem, result);
            adsGridView.setAdapter(adsAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes the same list the adapter was built from, so it maps to the
                    // tapped item.
                    String packageName = result.get(position).getPackageName();
                    // The click is recorded with the loader before leaving for the app page.
                    adsLoader.recordClick(packageName);
                    AdsHelper.openAppPage(activity, packageName);
                }
            });
        }
    }

    @Override
    public void onGridAdsLoaded(ArrayList<AdItem> ads) {
        this.adsList = ads;
    }
}
