/*
 * Lets the user build a slide lock screen with an optional photo frame: it shows the saved lock
 * background, lets the user blur it, and, when frame lock is on, lets the user pick a gallery
 * photo, crop it square and see it masked into one of several frames. The chosen photo path and
 * frame index are saved as soon as they change, while the blur radius and the lock-set flag are
 * saved only by Done. Preferences written here are shared with other screens, and ad counters kept
 * in RewardPrefs decide which ad is shown when the screen closes.
 */
package quavatec.lock.screen.green.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.green.ImageCropper.CropImage;
import quavatec.lock.screen.green.ImageCropper.CropImageView;
import quavatec.lock.screen.green.MitUtils.RewardPrefs;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.BlurEngine;
import quavatec.lock.screen.green.utils.FileUtils;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.Prefs;

public class SlideLockWithFrameSetActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout photoFrameLayout;
    String selectedImagePath;
    DisplayMetrics displayMetrics;
    int screenWidth, screenHeight;
    Activity activityContext;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;
    FrameAdapter frameAdapter;
    RecyclerView themeRecyclerView;
    ImageView maskImage, backgroundImage, doneButton;
    Bitmap backgroundBitmap, selectedBitmap;
    ThemeBitmaps frameBitmapHelper;
    /**
     * selectedFramePosition is shared by applyMask, the crop result handler and the frame list
     * clicks, so a newly cropped photo is masked with the frame last chosen; blurRadius holds the
     * seek bar value until Done saves it.
     */
    int selectedFramePosition, blurRadius = 0;
    String selectedUri;
    Boolean slideLockSet, frameLockSet;
    SeekBar blurSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_lock_with_frame_set);
        activityContext = this;
        StartAppSDK.init(activityContext,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activityContext);
        // Runs before the views are bound because it only touches splash counters and the StartApp
        // SDK initialised just above.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        // Views must be bound before loadBackground and loadSettings, which set images and
        // listeners on them.
        bindViews();
        loadInterstitialAd();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The screen size must be known before loadBackground, because its color branch creates a
        // bitmap of exactly this size.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Created before loadBackground and loadSettings, which both read backgrounds, frames and
        // masks through it.
        frameBitmapHelper = new ThemeBitmaps(this);
        // Order matters: the background bitmap must exist before loadSettings attaches the blur
        // listener that blurs it.
        loadBackground();
        loadSettings();
    }

    private void bindViews() {
        photoFrameLayout = (RelativeLayout) findViewById(R.id.rellayout_PhotoFrame);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_blur);
        backgroundImage = (ImageView) findViewById(R.id.imageview_Background);
        maskImage = (ImageView) findViewById(R.id.imageview_Mask);
        themeRecyclerView = (RecyclerView) findViewById(R.id.theme_recyclerview);
        doneButton = (ImageView) findViewById(R.id.btn_Done);
        photoFrameLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Chooses the lock background by a fixed priority: gallery image, then plain color, then a
     * bundled background by index, then the default drawable. The first flag that is true wins, so
     * a gallery image hides a saved color even when both flags are set.
     */
    private void loadBackground() {
        boolean isGalleryBackgroundSet = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_gallery", false);
        boolean isBGColorSet = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_bgcolor", false);
        boolean isBackgroundSet = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_background", false);

        if (isGalleryBackgroundSet) {
            String wallpaperUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_gallery_img_uri", "");
            backgroundBitmap = ImageUtils.loadBitmapFromPath(Uri.parse(wallpaperUri));
            backgroundImage.setImageBitmap(backgroundBitmap);
        } else if (isBGColorSet) {
            // A full-screen ARGB_8888 bitmap filled with one color, e.g. 1080x1920 pixels for a
            // 1080x1920 display.
            backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            int bgColor = Prefs.getPrefInt(getApplicationContext(), "prf_background_img_color", 0);
            backgroundBitmap.eraseColor(bgColor);
            backgroundImage.setImageBitmap(backgroundBitmap);
        } else if (isBackgroundSet) {
            // Index into the ThemeBitmaps backgrounds; 0 when nothing was saved.
            int backgroundPosition = Prefs.getPrefInt(getApplicationContext(), "prf_background_img_position", 0);
            backgroundBitmap = frameBitmapHelper.getBackground(backgroundPosition);
            backgroundImage.setImageBitmap(backgroundBitmap);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of the width and height, i.e. one sixty-fourth of the pixels,
            // to keep the fallback image small in memory.
            options.inSampleSize = 8;
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options);
            backgroundImage.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * Reads the saved lock settings, wires the blur seek bar and, only when frame lock is on,
     * shows the frame area and its frame list.
     */
    private void loadSettings() {
        slideLockSet = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        frameLockSet = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
        selectedFramePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_frame_position", 0);
        selectedUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri", null);
        // The saved blur, so that Done without a drag keeps it.
        blurRadius = Prefs.getPrefInt(getApplicationContext(), "prf_set_frame_blur_radius", 0);
        // Only the seek bar position is restored here; the background image itself changes only
        // when a drag ends.
        blurSeekBar.setProgress(blurRadius);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blur is applied only when the drag stops, not on every progress change, so each
                // drag costs one blur.
                blurRadius = blurSeekBar.getProgress();
                if (blurRadius > 0) {
                    // blur change on the stop of the seekbar tracking
                    Bitmap blurredBackground = BlurEngine.create(getApplicationContext()).setScale(200.0f).setRadius(blurRadius).blurBitmap(backgroundBitmap);
                    backgroundImage.setImageBitmap(blurredBackground);
                } else {
                    // radius 0: show the unblurred background
                    backgroundImage.setImageBitmap(backgroundBitmap);
                }
            }
        });
        if(frameLockSet) {
            photoFrameLayout.setVisibility(View.VISIBLE);
            // A photo is masked at startup only if a path was saved; otherwise the frame area
            // stays empty until one is picked.
            if(selectedUri != null) {
                applyMask();
            }
            // The list shows one thumbnail per entry of FRAME_DRAWABLE_IDS, laid out horizontally.
            frameAdapter = new FrameAdapter(this, AppConstants.FRAME_DRAWABLE_IDS);
            LinearLayoutManager themeHorizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            themeRecyclerView.setLayoutManager(themeHorizontalLayout);
            themeRecyclerView.setAdapter(frameAdapter);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Loads the saved photo and cuts it with the mask and frame at selectedFramePosition;
     * maskBitmapTwice gets the mask and the frame drawing for the same index.
     */
    private void applyMask() {
        Bitmap selectedBitmap = ImageUtils.loadBitmapFromPath(Uri.parse(selectedUri));
        Bitmap maskedBitmap = BackgroundLoader.maskBitmapTwice(selectedBitmap, frameBitmapHelper.getFrameMask(selectedFramePosition), frameBitmapHelper.getFrame(selectedFramePosition));
        maskImage.setImageBitmap(maskedBitmap);
    }

    @Override
    public void onClick(View v) {
        // The frame area starts a photo pick; Done saves the remaining settings and closes.
        switch (v.getId()) {
            case R.id.rellayout_PhotoFrame:
                pickImage();
                break;
            case R.id.btn_Done:
                // Only Done writes the lock-set flag and the blur radius, so leaving with Back
                // keeps the previous blur value.
                Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_lock", true);
                Prefs.setPrefInt(getApplicationContext(), "prf_set_frame_blur_radius", blurRadius);
                // showAd runs before finish so the ad is started from this activity.
                showAd();
                finish();
                Toast.makeText(getApplicationContext(), "Set Slidelock Successfully", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // 1002: gallery pick request
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick does not save anything yet. It only starts the crop step, whose result
        // arrives with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                try {
                    Uri imageUri = data.getData();
                    cropImage(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Checked on its own, not as an else branch, so crop results are handled whatever the
        // gallery branch did.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The cropped file is copied into the app directory and that copy's path is
                    // stored, so the lock screen reads the app's own copy.
                    selectedImagePath = FileUtils.copyToAppDir(getApplicationContext(), resultUri.getPath());
                    Prefs.setPrefString(getApplicationContext(), "prf_selected_uri", selectedImagePath);
                    selectedBitmap = ImageUtils.loadBitmapFromPath(Uri.parse(selectedImagePath));
                    Bitmap maskedBitmap = BackgroundLoader.maskBitmapTwice(selectedBitmap, frameBitmapHelper.getFrameMask(selectedFramePosition), frameBitmapHelper.getFrame(selectedFramePosition));
                    maskImage.setImageBitmap(maskedBitmap);
                    // Set last, so the flag that enables frame changes is written only after the
                    // copy, save and masking all succeeded without an exception.
                    Prefs.setPrefBoolean(getApplicationContext(), "prf_is_set_uri", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the crop screen with a fixed 13:13 ratio, which is a square, on one-finger touch; its
     * result returns through onActivityResult.
     */
    private void cropImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; the ad is shown after it.
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitialAd() {
        // The interstitial is created only when the isAdVisible resource is true; showAd checks
        // the same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activityContext);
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

    /**
     * While the MitSplash count is under 10, the splash counter cycles from 0 up to splashLimit
     * and then back to 0. StartAppAd.disableSplash() runs on every step except the reset.
     */
    private void updateAdCounter() {
        if (RewardPrefs.getMitSplash(activityContext) < 10) {
            if (RewardPrefs.getSplash(activityContext) == RewardPrefs.splashLimit) {
                RewardPrefs.setSplash(activityContext, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activityContext, RewardPrefs.getSplash(activityContext) + 1);
            }
        }
    }

    /**
     * Picks one ad to show on leaving. If the interstitial is loaded it is shown and the MitSplash
     * counter is reset; the RewardG counter counts these shows up to rewardLimit and then returns
     * to 0. Otherwise, when the Reward counter has reached rewardStep, a rewarded video is tried;
     * else a StartApp ad is loaded and, once received, shown while the Reward and MitSplash
     * counters each grow by one.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // At the limit the counter is reset instead of incremented, so it cycles 0, 1,
                // ..., rewardLimit, 0.
                if (RewardPrefs.getRewardG(activityContext) == RewardPrefs.rewardLimit) {
                    RewardPrefs.setMitSplash(activityContext, 0);
                    RewardPrefs.setRewardG(activityContext, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activityContext, 0);
                    RewardPrefs.setRewardG(activityContext, RewardPrefs.getRewardG(activityContext) + 1);
                }
            } else {
                if (RewardPrefs.getReward(activityContext) == RewardPrefs.rewardStep) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad adDetails) {
                            // The counters move only when an ad was actually received; a failed
                            // load leaves them unchanged.
                            startAppAd.showAd();
                            RewardPrefs.setReward(activityContext, RewardPrefs.getReward(activityContext) + 1);
                            RewardPrefs.setMitSplash(activityContext, RewardPrefs.getMitSplash(activityContext) + 1);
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
     * Loads a StartApp rewarded video and shows it when it arrives; the Reward counter returns to
     * 0 only then, so a failed load makes the next showAd try the video again.
     */
    private void showRewardedAd() {
        // Rewarded Video Implementation
        final StartAppAd ad = new StartAppAd(activityContext);
        ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad adDetails) {
                ad.showAd();
                RewardPrefs.setReward(activityContext, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad adDetails) {
            }
        });
    }

    /**
     * Lists the frame thumbnails by drawable id. A click re-masks the saved photo with the clicked
     * frame and saves that frame index. The list position is also used as the index into the
     * ThemeBitmaps frames and masks, so FRAME_DRAWABLE_IDS must keep the same order as those.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Context context;
        private Integer[] maskIds;

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public FrameViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.mask_thumbnail);
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_mask_frame_view, parent, false);
            return new FrameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, int position) {
            holder.thumbnail.setImageResource(this.maskIds[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the saved values again at click time, because a crop finished after
                    // the list was built has since updated them.
                    String selectedUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri", "");
                    boolean isUriSet = Prefs.getPrefBoolean(getApplicationContext(), "prf_is_set_uri", false);
                    // Without a finished crop there is no photo to mask, so the click only shows a
                    // hint and the frame choice is not saved.
                    if (isUriSet) {
                        if (selectedUri != null) {
                            Bitmap selectedBitmap = ImageUtils.loadBitmapFromPath(Uri.parse(selectedUri));
                            // getAdapterPosition is read at click time, so it gives the holder's
                            // current position rather than the one it was bound with.
                            Bitmap maskedBitmap = BackgroundLoader.maskBitmapTwice(selectedBitmap, frameBitmapHelper.getFrameMask(holder.getAdapterPosition()), frameBitmapHelper.getFrame(holder.getAdapterPosition()));
                            maskImage.setImageBitmap(maskedBitmap);
                        }
                        // The field is updated as well as the preference, so a later crop in this
                        // session uses the newly chosen frame.
                        selectedFramePosition = holder.getAdapterPosition();
                        Prefs.setPrefInt(getApplicationContext(), "prf_selected_frame_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per drawable id.
            return this.maskIds.length;
        }

        public FrameAdapter(Context context, Integer[] maskIds) {
            this.context = context;
            this.maskIds = maskIds;
        }
    }
}
