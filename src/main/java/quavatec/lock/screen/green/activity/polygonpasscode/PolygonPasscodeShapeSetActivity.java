/*
 * Lets the user pick a mask shape and fill each of ten polygon keypad slots with a cropped gallery
 * photo. onCreate reads the screen width, binds the views and calls setupViews, which places ten
 * tappable top images and ten bottom frame images at per-width positions and then overlays any
 * stored photos. Tapping a top slot records its index and opens the gallery; the picked image goes
 * to the cropper, and the cropped file is copied, saved into a string array in SharedPreferences,
 * masked with the current shape and shown in that slot. The shape list redraws every slot with a
 * new mask and stores the chosen position. Done opens PolygonPasscodeActivity once a photo has
 * been chosen.
 */
package quavatec.lock.screen.green.activity.polygonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.green.ImageCropper.CropImage;
import quavatec.lock.screen.green.ImageCropper.CropImageView;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.FileUtils;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.Prefs;

public class PolygonPasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {

    int screenWidth;
    int screenHeight;
    Activity activity;
    ImageView doneButton;
    ImageView editButton;
    ImageView backButton;
    RelativeLayout mainLayout;
    BackgroundLoader backgroundLoader;
    /**
     * Index into shapeBitmaps and the shape source. It is read from the preference in setupViews
     * and again on every crop result, so a shape picked in the adapter, which writes only the
     * preference, is still used for later crops.
     */
    int selectedShapePosition;
    LinearLayout shapeLayout;
    ImageView backShapeButton;
    RecyclerView shapeRecyclerView;
    LinearLayout menuLayout;
    ImageView backgroundImage;
    ThemeBitmaps shapeBitmapSource;

    /**
     * Snapshot taken once by loadSavedImages. onActivityResult reuses this same array as uriPaths
     * when it is non-empty, so a crop result updates it in place.
     */
    String[] savedUriPaths;

    ShapeAdapter shapeAdapter;
    ArrayList<Bitmap> shapeBitmaps;

    /**
     * The slot number is also each view's id and tag, from 0 to 9. The top click handler reads the
     * id back to learn which slot was tapped.
     */
    ImageView[] topImages = new ImageView[10];
    ImageView[] bottomImages = new ImageView[10];
    /**
     * Slot that the next crop result is written to. It is set before the gallery opens and is kept
     * in the saved instance state.
     */
    int selectedIndex = 0;

    Bitmap croppedBitmap;

    /**
     * Ten nulls until a stored array replaces it. This lets the first crop be saved even when
     * nothing is stored yet.
     */
    public String[] uriPaths = new String[10];

    String croppedPath;

    /**
     * The list exists before onCreate, so the isEmpty check in setupViews fills it only once per
     * instance.
     */
    public PolygonPasscodeShapeSetActivity() {
        shapeBitmaps = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_polygon_pass_code_shape_set);
        activity = PolygonPasscodeShapeSetActivity.this;
        // A screen re-created while the gallery or cropper is open still knows the slot tapped.
        selectedIndex = savedInstanceState != null ? savedInstanceState.getInt("selectedIndex") : 0;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // The pixel width is passed through AppConstants.padWidth before setupViews compares it
        // with 720, 1080 and 540.
        screenWidth = AppConstants.padWidth(displaymetrics.widthPixels);
        screenHeight = displaymetrics.heightPixels;

        // The loader and the shape source must be created before setupViews, which uses both of
        // them.
        backgroundLoader = new BackgroundLoader(activity);
        shapeBitmapSource = new ThemeBitmaps(activity);
        bindViews();
        setupViews();
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.rel_CircleMainlayout);
        doneButton = findViewById(R.id.btn_PolygonPinLockShapeDone);
        editButton = findViewById(R.id.btn_PolygonPinLockShapeEdit);
        backButton = findViewById(R.id.btn_back);
        shapeRecyclerView = findViewById(R.id.shape_PolygonPinRecyclerview);
        shapeLayout = findViewById(R.id.layout_PolygonPinLockShape);
        backShapeButton = findViewById(R.id.btn_back_shape);
        menuLayout = findViewById(R.id.layout_menu);
        backgroundImage = findViewById(R.id.img_PolygonPinLock_Background);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void setupViews() {
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        // Defaults to the first shape when no position has been stored.
        selectedShapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

        // Fills masks 0 to 8. Any stored shape position must therefore fall within 0 to 8 to index
        // this list.
        if (shapeBitmaps.isEmpty()) {
            for (int itemPosition = 0; itemPosition < 9; itemPosition++) {
                Bitmap bitmapFrame = shapeBitmapSource.getHeartMask(itemPosition);
                shapeBitmaps.add(bitmapFrame);
            }
        }

        if (shapeBitmaps != null) {
            shapeAdapter = new ShapeAdapter(this, shapeBitmaps);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            shapeRecyclerView.setLayoutManager(layoutManager);
            shapeRecyclerView.setAdapter(shapeAdapter);
            shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        // Positions are only defined for 720, 1080 and 540 pixel wide screens
        for (int i = 0; i < topImages.length; i++) {
            topImages[i] = new ImageView(this);
            topImages[i].setImageBitmap(shapeBitmaps.get(selectedShapePosition));
            // Views are given ids 0 to 9, and the slot click handler uses that id directly as an
            // array index.
            topImages[i].setId(i);
            topImages[i].setTag(i);

            // Sizes and margins exist for the three pad widths.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams topViewlayoutParams = new RelativeLayout.LayoutParams(135, 135);
                topViewlayoutParams.setMargins(AppConstants.POLYGON_KEY_X_720[i], AppConstants.POLYGON_KEY_Y_720[i], 0, 0);
                topImages[i].setLayoutParams(topViewlayoutParams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams topViewlayoutParams = new RelativeLayout.LayoutParams(210, 210);
                topViewlayoutParams.setMargins(AppConstants.POLYGON_KEY_X_1080[i], AppConstants.POLYGON_KEY_Y_1080[i], 0, 0);
                topImages[i].setLayoutParams(topViewlayoutParams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams topViewlayoutParams = new RelativeLayout.LayoutParams(75, 75);
                topViewlayoutParams.setMargins(AppConstants.POLYGON_KEY_X_540[i], AppConstants.POLYGON_KEY_Y_540[i], 0, 0);
                topImages[i].setLayoutParams(topViewlayoutParams);
            }
            // If the width matches none of the three sizes, the view is added without the size and
            // margin layout parameters.
            mainLayout.addView(topImages[i]);
            topImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped slot is remembered here, before the gallery opens, so the later
                    // crop result knows which slot to fill.
                    selectedIndex = v.getId();
                    pickImage();

                }
            });
        }

        // Must run after the loop above, because it writes into the top image views that the loop
        // has just created.
        loadSavedImages();

        for (int i = 0; i < bottomImages.length; i++) {
            bottomImages[i] = new ImageView(this);
            // The frame list for the shape is read by slot index, so it needs at least ten
            // entries.
            ArrayList<Bitmap> bitmapList = shapeBitmapSource.getFrames(selectedShapePosition);
            bottomImages[i].setImageBitmap(bitmapList.get(i));
            bottomImages[i].setId(i);
            bottomImages[i].setTag(i);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams topViewlayoutParams = new RelativeLayout.LayoutParams(135, 135);
                topViewlayoutParams.setMargins(AppConstants.POLYGON_KEY_X_720[i], AppConstants.POLYGON_KEY_Y_720[i], 0, 0);
                bottomImages[i].setLayoutParams(topViewlayoutParams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams topViewlayoutParams = new RelativeLayout.LayoutParams(210, 210);
                topViewlayoutParams.setMargins(AppConstants.POLYGON_KEY_X_1080[i], AppConstants.POLYGON_KEY_Y_1080[i], 0, 0);
                bottomImages[i].setLayoutParams(topViewlayoutParams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams topViewlayoutParams = new RelativeLayout.LayoutParams(75, 75);
                topViewlayoutParams.setMargins(AppConstants.POLYGON_KEY_X_540[i], AppConstants.POLYGON_KEY_Y_540[i], 0, 0);
                bottomImages[i].setLayoutParams(topViewlayoutParams);
            }
            mainLayout.addView(bottomImages[i]);
        }
    }

    /**
     * Reloads the stored paths into savedUriPaths. A slot with no path shows the plain shape, and
     * a slot with a path shows its photo masked by the current shape. Entry i of the stored array
     * drives topImages[i].
     */
    private void loadSavedImages() {

        savedUriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        // An empty array, meaning nothing has been stored, leaves the plain shapes from setupViews
        // in place.
        if (savedUriPaths.length > 0) {
            for (int indexOfUri = 0; indexOfUri < savedUriPaths.length; indexOfUri++) {
                if (savedUriPaths[indexOfUri] == null) {
                    topImages[indexOfUri].setImageBitmap(shapeBitmaps.get(selectedShapePosition));
                } else {
                    Bitmap userSelected = ImageUtils.loadBitmapFromPath(Uri.parse(savedUriPaths[indexOfUri]));
                    Bitmap outputBitmap = BackgroundLoader.maskBitmap(userSelected, shapeBitmapSource.getHeartMask(selectedShapePosition));
                    topImages[indexOfUri].setImageBitmap(outputBitmap);
                }
            }
        }

    }

    /**
     * Request code 1002 is matched in onActivityResult. A failure to start the gallery is only
     * printed.
     */
    private void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 1002);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                try {
                    // The picked content Uri is passed on to the cropper. Any exception here is
                    // printed, and the slot is left unchanged.
                    Uri picUri = data.getData();
                    cropImage(picUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This is checked outside the RESULT_OK block so that a failed crop can still reach the
        // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE branch below.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // Re-read because the shape list may have changed the stored position since
                    // onCreate.
                    selectedShapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
                    final Uri resultUri = result.getUri();
                    // The copy in the app directory, not the cropper's output Uri, is the path
                    // that gets stored and loaded later.
                    croppedPath = FileUtils.copyToAppDir(getApplicationContext(), resultUri.getPath());
                    // For example, on the first crop into slot 3, nothing is stored yet, so
                    // uriPaths stays as ten nulls. Entry 3 is set and size 10 is saved, and the
                    // next load returns ten entries with only index 3 filled.
                    if (savedUriPaths.length > 0) {
                        uriPaths = savedUriPaths;
                    }
                    uriPaths[selectedIndex] = croppedPath;
                    saveStringArray(uriPaths, "POLYGON_URI_PATH_ARRAY", getApplicationContext());
                    croppedBitmap = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(croppedPath)), shapeBitmapSource.getHeartMask(selectedShapePosition));
                    topImages[selectedIndex].setImageBitmap(croppedBitmap);
                    // This flag gates both the Done button and changing the shape in the list.
                    Prefs.setPrefBoolean(activity, "prf_is_polygon_image_selected", true);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The aspect ratio is fixed at 13:13, which is square. Guidelines are on and multi-touch is
     * off.
     */
    private void cropImage(Uri imageUri) {
        // The crop result is delivered back to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }

    /**
     * Stores the array as a "<name>_size" integer plus one "<name>_<i>" string per element in the
     * "preferencename" file. commit writes synchronously and returns whether the write succeeded.
     * With a null element, putString removes that key, so loading reads it back as null.
     */
    public boolean saveStringArray(String[] array, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++) editor.putString(arrayName + "_" + i, array[i]);
        return editor.commit();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen. The edit and back-shape buttons switch between the
        // shape list and the menu.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PolygonPinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PolygonPinLockShapeDone:
                // The next screen opens only after at least one crop has set the flag. Otherwise a
                // toast asks the user to pick an image.
                if (Prefs.getPrefBoolean(activity, "prf_is_polygon_image_selected", false)) {
                    startActivity(new Intent(getApplicationContext(), PolygonPasscodeActivity.class));
                    finish();
                } else {
                    Toast.makeText(activity, "Please select image", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in onCreate, so a re-created activity still fills the slot that was
        // tapped.
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public void onBackPressed() {
        // Calls finish again after the default back handling.
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the activity's shapeBitmaps list horizontally. It is the same list instance, not a
     * copy.
     */
    public class ShapeAdapter extends RecyclerView.Adapter {

        Context context;

        private ArrayList<Bitmap> bitmaps;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShape((ShapeViewHolder) holder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateShape(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public ShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.bitmaps = shapes;
        }

        public ShapeViewHolder inflateShape(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_normal_shape, parent, false);
            return new ShapeViewHolder(itemView);
        }

        public void bindShape(final ShapeViewHolder holder, int position) {

            // The holder's adapter position is read both here and inside the click handler. The
            // position argument is not used.
            holder.thumbnail.setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A shape can be changed only after some photo has been chosen. Otherwise a
                    // toast is shown.
                    if (Prefs.getPrefBoolean(context, "prf_is_polygon_image_selected", false)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // First every slot shows the plain new shape. Slots with a stored
                                // photo are overwritten below with that photo masked by the new
                                // shape.
                                for (int i = 0; i < topImages.length; i++) {
                                    topImages[i].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                                }
                                // Replaces uriPaths with the stored array. A later crop may then
                                // write into this array instead of the default ten-element one.
                                uriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
                                if (uriPaths.length > 0) {
                                    for (int indexOfUri = 0; indexOfUri < uriPaths.length; indexOfUri++) {
                                        if (uriPaths[indexOfUri] == null) {
                                            topImages[indexOfUri].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                                        } else {
                                            Bitmap userSelected = ImageUtils.loadBitmapFromPath(Uri.parse(uriPaths[indexOfUri]));
                                            Bitmap outputBitmap = BackgroundLoader.maskBitmap(userSelected, bitmaps.get(holder.getAdapterPosition()));
                                            topImages[indexOfUri].setImageBitmap(outputBitmap);
                                        }
                                    }
                                }
                                // The bottom frames are swapped to those of the new shape, ten
                                // entries by slot index.
                                ArrayList<Bitmap> bitmapList = shapeBitmapSource.getFrames(holder.getAdapterPosition());
                                for (int i = 0; i < bottomImages.length; i++) {
                                    bottomImages[i].setImageBitmap(bitmapList.get(i));
                                }
                                // Persisting the position lets later crops and the next launch use
                                // the same shape.
                                Prefs.setPrefInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", holder.getAdapterPosition());
                            }
                        });
                    } else {
                        Toast.makeText(context, "Please select image", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.shapeNormal_thumbnail);
            }
        }
    }

    /**
     * Reverses saveStringArray. A missing size gives an empty array, and a missing element gives
     * null, which callers treat as a slot without a photo.
     */
    public String[] loadStringArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }
}
