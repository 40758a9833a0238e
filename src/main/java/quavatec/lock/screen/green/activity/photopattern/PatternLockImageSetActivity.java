/*
 * Lets the user pick two photos, one for the normal and one for the pressed state of the photo
 * pattern lock, crop each to a square, and clip it with one of ten shape masks. Tapping a preview
 * opens the gallery, the picked image goes to the cropper, and the crop result is copied into the
 * app directory. The copy's path and a per-slot flag ("N" or "P") are saved to Prefs, and the
 * masked bitmap is shown. Two horizontal lists built over the same mask bitmaps change each slot's
 * shape and save its position. The done button moves on to drawing the pattern only once both slot
 * flags are set.
 */
package quavatec.lock.screen.green.activity.photopattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.green.ImageCropper.CropImage;
import quavatec.lock.screen.green.ImageCropper.CropImageView;
import quavatec.lock.screen.green.utils.FileUtils;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.Prefs;

public class PatternLockImageSetActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView background, backButton, doneButton, normalEditButton,
            backNormalButton, pressedEditButton, backPressedButton,
            normalImage, pressedImage;
    RecyclerView normalShapeRecycler, pressedShapeRecycler;
    LinearLayout normalShapeLayout, pressedShapeLayout, menuLayout;
    BackgroundLoader backgroundLoader;
    Activity activity;

    ThemeBitmaps shapeProvider;

    /**
     * normalPicking picks the slot for the next crop result: true fills the normal slot, false
     * fills the pressed slot.
     */
    boolean normalPicking = false, pressedPicking = false;
    String normalPhotoPath, pressedPhotoPath;
    Bitmap normalPhoto, pressedPhoto;
    Bitmap normalPatternBitmap, pressedPatternBitmap;
    /**
     * Both adapters share this one list. Index i holds getPatternMask(i), so a list position is
     * also the mask index stored in Prefs.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    PressedShapeAdapter pressedShapeAdapter;
    NormalShapeAdapter normalShapeAdapter;
    /**
     * Mask indices in the range 0 to 9, restored from Prefs in setupShapes. They default to 0, the
     * first mask, when nothing is saved.
     */
    int normalShapePosition, pressedShapePosition;
    String normalUri, pressedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_image_set);
        activity = this;
        // A screen re-created while the gallery or cropper is open still knows the slot tapped.
        normalPicking = savedInstanceState != null && savedInstanceState.getBoolean("normalPicking");
        backgroundLoader = new BackgroundLoader(activity);
        shapeProvider = new ThemeBitmaps(activity);
        // bindViews must run before setupShapes, because setupShapes writes into the background
        // image and the recyclers that bindViews looks up.
        bindViews();
        setupShapes();
    }

    private void bindViews(){
        normalImage = findViewById(R.id.img_Normal);
        pressedImage = findViewById(R.id.img_Pressed);
        doneButton = findViewById(R.id.btn_done);
        backNormalButton = findViewById(R.id.btn_back_Normal);
        backPressedButton = findViewById(R.id.btn_back_Pressed);
        normalShapeRecycler = findViewById(R.id.shapeNormal_recyclerview);
        pressedShapeRecycler = findViewById(R.id.shapePressed_recyclerview);
        normalShapeLayout = findViewById(R.id.layout_NormalPatternShape);
        pressedShapeLayout = findViewById(R.id.layout_PressedPatternShape);
        background = findViewById(R.id.img_PatternLockSet_Background);
        backButton = findViewById(R.id.btn_back);
        menuLayout = findViewById(R.id.layout_menu);
        normalEditButton = findViewById(R.id.btn_NormalShapeEdit);
        pressedEditButton = findViewById(R.id.btn_PressedShapeEdit);

        normalImage.setOnClickListener(this);
        pressedImage.setOnClickListener(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are read from Prefs rather than from fields, so photos saved in an
                // earlier session also count toward the check.
                boolean checkNormal = Prefs.getPrefBoolean(getApplicationContext(),"N",false);
                boolean checkPressed = Prefs.getPrefBoolean(getApplicationContext(),"P",false);
                if (checkNormal&&checkPressed) {
                    Intent intent = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);
                    startActivity(intent);
                    // Finishing here means going back from the pattern screen does not return to
                    // this one.
                    finish();
                }else{
                    Toast.makeText(PatternLockImageSetActivity.this,"Please select both photos",Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton.setOnClickListener(this);
        backPressedButton.setOnClickListener(this);
        backNormalButton.setOnClickListener(this);
        normalEditButton.setOnClickListener(this);
        pressedEditButton.setOnClickListener(this);
    }

    private void setupShapes(){
        // setupShapes loads the saved state, builds the mask list and adapters, and attaches each
        // list with a horizontal layout manager.
        background.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        normalShapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", 0);
        pressedShapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", 0);

        // An empty string comes back when no photo has been saved for that slot.
        normalUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_normal", "");
        pressedUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_pressed", "");

        // The isEmpty guard fills the list only once per instance, so calling this again does not
        // append a second set of ten masks.
        if(shapeBitmaps.isEmpty()){
            for(int i = 0; i<10; i++){
                shapeBitmaps.add(shapeProvider.getPatternMask(i));
            }
        }

        if(shapeBitmaps!=null) {
            normalShapeAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, shapeBitmaps);
        }

        // Saved photos are redrawn only when both slots are flagged. If only one slot is saved,
        // both previews keep whatever the layout shows until a photo is picked again.
        if(Prefs.getPrefBoolean(getApplicationContext(), "N", false) && Prefs.getPrefBoolean(getApplicationContext(), "P", false)){
            applySavedShapes();
        }

        LinearLayoutManager normalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalShapeRecycler.setLayoutManager(normalLayoutManager);
        normalShapeRecycler.setAdapter(normalShapeAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager pressedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedShapeRecycler.setLayoutManager(pressedLayoutManager);
        pressedShapeRecycler.setAdapter(pressedShapeAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Redraws each saved photo from its stored path, clipped with that slot's saved mask. This is
     * the same load-and-mask sequence that applyCroppedImage runs after a new crop.
     */
    private void applySavedShapes(){
        if(normalUri!=null){
            Bitmap bitmap = ImageUtils.loadBitmapFromPath(Uri.parse(normalUri));
            Bitmap maskBitmap = shapeProvider.getPatternMask(normalShapePosition);
            bitmap = BackgroundLoader.maskBitmap(bitmap, maskBitmap);
            normalImage.setImageBitmap(bitmap);

        }

        if(pressedUri!=null){
            Bitmap bitmap = ImageUtils.loadBitmapFromPath(Uri.parse(pressedUri));
            Bitmap maskBitmap = shapeProvider.getPatternMask(pressedShapePosition);
            bitmap = BackgroundLoader.maskBitmap(bitmap, maskBitmap);
            pressedImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the system image picker. The chosen image returns to onActivityResult under request
     * code 1002, and the crop step starts there. If no app can take the intent, the exception is
     * printed and nothing else happens.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two stages share this callback. A gallery result (1002) starts the cropper, and a
        // cropper result is then applied to the slot. The two checks are separate ifs, not an else
        // chain.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {
                Uri selectedImage = data.getData();
                startCrop(selectedImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked. A cancelled crop, which
            // is neither OK nor the error code, is ignored without a message.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    applyCroppedImage(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Works on whichever slot normalPicking names. It copies the crop output with
     * FileUtils.copyToAppDir, saves the returned path and sets that slot's flag, then reloads the
     * copy and masks it with the slot's current shape. For example, with normalShapePosition 3 the
     * normal photo is clipped by getPatternMask(3).
     */
    private void applyCroppedImage(Uri croppedUri){
        if(normalPicking) {
            // The crop result's URI is turned into a file path with getPath(), and that path is
            // what gets copied.
            normalPhotoPath = FileUtils.copyToAppDir(getApplicationContext(), croppedUri.getPath());
            Prefs.setPrefString(getApplicationContext(), "prf_selected_uri_normal", normalPhotoPath);
            Prefs.setPrefBoolean(getApplicationContext(), "N", true);
            normalPhoto = ImageUtils.loadBitmapFromPath(Uri.parse(normalPhotoPath));
            Bitmap maskBitmap = shapeProvider.getPatternMask(normalShapePosition);
            normalPatternBitmap = BackgroundLoader.maskBitmap(normalPhoto, maskBitmap);
            normalImage.setImageBitmap(normalPatternBitmap);
        }else{
            pressedPhotoPath = FileUtils.copyToAppDir(getApplicationContext(), croppedUri.getPath());
            Prefs.setPrefString(getApplicationContext(), "prf_selected_uri_pressed", pressedPhotoPath);
            Prefs.setPrefBoolean(getApplicationContext(), "P", true);
            pressedPhoto = ImageUtils.loadBitmapFromPath(Uri.parse(pressedPhotoPath));
            Bitmap maskBitmap = shapeProvider.getPatternMask(pressedShapePosition);
            pressedPatternBitmap = BackgroundLoader.maskBitmap(pressedPhoto, maskBitmap);
            pressedImage.setImageBitmap(pressedPatternBitmap);
        }
    }

    private void startCrop(Uri uri) {
        // A 13:13 ratio with setFixAspectRatio(true) keeps the crop box square, with single-touch
        // handling. The result comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }


    @Override
    public void onClick(View v) {
        // Tapping a preview records the slot before opening the gallery, so the later crop result
        // lands in that slot. Each edit button shows its shape panel and hides the menu, and each
        // panel's back button reverses this.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_Normal:
                normalPicking = true;
                pressedPicking = false;
                pickImage();
                break;
            case R.id.img_Pressed:
                pressedPicking = true;
                normalPicking = false;
                pickImage();
                break;
            case R.id.btn_back_Normal:
                normalShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_Pressed:
                pressedShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_NormalShapeEdit:
                normalShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PressedShapeEdit:
                pressedShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("normalPicking", normalPicking);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the shared mask bitmaps as thumbnails. Tapping one re-clips the normal photo with that
     * mask and saves the choice.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder>{

        private ArrayList<Bitmap> bitmaps;
        Context context;

        @Override
        public NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape,parent,false);
            return new NormalShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final NormalShapeHolder holder, final int position) {
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound position is stored in the field, while the mask and the pref use
                    // holder.getAdapterPosition(). Both change only once a photo exists.
                    normalUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_normal", "");
                    // Without a saved normal photo, the tap only shows a toast, and the shape
                    // position and pref stay unchanged.
                    if(Prefs.getPrefBoolean(getApplicationContext(), "N", false)){
                        normalShapePosition = position;
                        if(normalUri!=null) {
                            // The photo is reloaded from its stored path on every tap rather than
                            // taken from a cached bitmap. Masking always starts from the unclipped
                            // image.
                            Bitmap bitmap = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(normalUri)),
                                    bitmaps.get(holder.getAdapterPosition()));
                            normalImage.setImageBitmap(bitmap);
                        }
                        // The saved index is what setupShapes reads back as normalShapePosition
                        // the next time this screen opens.
                        Prefs.setPrefInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", holder.getAdapterPosition());
                    }else{
                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public NormalShapeAdapter(Context c, ArrayList <Bitmap> images) {
            context = c;
            bitmaps = images;
        }

        public class NormalShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public NormalShapeHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.shapeNormal_thumbnail);
            }
        }

    }

    /**
     * Mirrors NormalShapeAdapter for the pressed slot, using the "P" flag, the pressed URI pref,
     * and the pressed shape-position pref.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder>{

        private ArrayList<Bitmap> bitmaps;
        Context context;

        @Override
        public PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape,parent,false);
            return new PressedShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final PressedShapeHolder holder, final int position) {
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the normal adapter, the field is updated only once a pressed photo
                    // exists.
                    pressedUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_pressed", "");
                    if(Prefs.getPrefBoolean(getApplicationContext(), "P", false)){
                        pressedShapePosition = position;
                        if(pressedUri!=null) {
                            // The pressed photo is reloaded from its stored path, so each new mask
                            // is applied to the unclipped image.
                            Bitmap bitmap = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(pressedUri)),
                                    bitmaps.get(holder.getAdapterPosition()));
                            pressedImage.setImageBitmap(bitmap);
                        }
                        // Read back in setupShapes as pressedShapePosition, and by
                        // applyCroppedImage when a new pressed photo is cropped.
                        Prefs.setPrefInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", holder.getAdapterPosition());
                    }else{
                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public PressedShapeAdapter(Context c, ArrayList <Bitmap> images) {
            context = c;
            bitmaps = images;
        }


        public class PressedShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public PressedShapeHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.shapePressed_thumbnail);
            }
        }

    }


}
