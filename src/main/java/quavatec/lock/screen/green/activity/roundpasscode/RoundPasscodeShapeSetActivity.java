/*
 * Lets the user fill ten image slots on a round passcode screen with gallery pictures that are
 * cropped square and masked to one of nine shapes, with a frame bitmap drawn over each slot.
 * onCreate reads the screen width and builds the helpers, initViews wires the four buttons, and
 * setupLayout builds the shape list, the slot views and the overlay views, restoring saved
 * pictures in between. Tapping a slot records its index and opens the gallery; the picked image
 * goes through the cropper and back into onActivityResult, which stores its path in a
 * preference-backed string array and redraws that slot. Choosing a shape redraws every slot and
 * frame and saves the position, which the crop handler rereads.
 */
package quavatec.lock.screen.green.activity.roundpasscode;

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

/**
 * Serves as the click listener for the four buttons only; the slot views and the shape list items
 * get their own anonymous listeners.
 */
public class RoundPasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    ShapeAdapter shapeAdapter;
    LinearLayout shapeLayout, menuLayout;
    ImageView btnDone, btnEdit, btnBack, btnShapeBack, backgroundImage;
    RelativeLayout mainLayout;
    /**
     * Slot index 0..9 is also each view's id and tag and its index in the saved path array, so
     * these three must stay aligned.
     */
    ImageView[] shapeViews = new ImageView[10];
    /**
     * One frame view per slot, with the same size and margins as its slot; they are added after
     * all slots, so they are drawn above them.
     */
    ImageView[] overlayViews = new ImageView[10];
    /**
     * selectedPosition indexes the nine shapes; clickedIndex is the slot whose picture the current
     * gallery and crop round will replace.
     */
    int selectedPosition, screenWidth, screenHeight, clickedIndex = 0;
    /**
     * Loaded once in setupLayout; zero length when nothing has been saved yet, otherwise the saved
     * size (ten after the first save).
     */
    String[] uriPaths;
    String selectedPath;
    /**
     * Starts as ten empty entries, which is exactly what the first save writes; after that the
     * crop handler points it at uriPaths when uriPaths is non-empty.
     */
    public String[] savedUriPaths = new String[10];
    Bitmap croppedBitmap;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps shapeBitmaps;
    ArrayList<Bitmap> shapeThumbnails = new ArrayList<>();
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the content is laid out without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_shape_set);

        activity=this;
        // A screen re-created while the gallery or cropper is open still knows the slot tapped.
        clickedIndex = savedInstanceState != null ? savedInstanceState.getInt("clickedIndex") : 0;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // The layout code compares this value with 540, 720 and 1080; for any other value no
        // layout params are set on the slot and overlay views.
        screenWidth = AppConstants.padWidth(displaymetrics.widthPixels);
        screenHeight = displaymetrics.heightPixels;

        backgroundLoader=new BackgroundLoader(activity);
        shapeBitmaps=new ThemeBitmaps(activity);

        initViews();
        setupLayout();
    }


    private void initViews() {
        mainLayout=findViewById(R.id.rel_Mainlayout);
        btnDone = findViewById(R.id.btn_RoundPinLockShapeDone);
        btnEdit = findViewById(R.id.btn_RoundPinLockShapeEdit);
        recyclerView = findViewById(R.id.shape_RoundPinRecyclerview);
        shapeLayout = findViewById(R.id.layout_RoundPinLockShape);
        btnShapeBack = findViewById(R.id.btn_back_RoundPinShape);
        menuLayout = findViewById(R.id.layout_menu);
        btnBack = findViewById(R.id.btn_back);
        backgroundImage = findViewById(R.id.img_RoundPinLock_Background);
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnShapeBack.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
    }

    private void setupLayout() {

        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        // Default 0 selects the first shape when none has been chosen; this value drives the slot
        // thumbnails, masks and frames built below.
        selectedPosition=Prefs.getPrefInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position",0);

        // Nine thumbnails, so the saved shape position and holder.getAdapterPosition() must stay within 0..8.
        if (shapeThumbnails.isEmpty()) {
            for (int i = 0; i < 9; i++) {
                Bitmap shapebitmap = shapeBitmaps.getHeartMask(i);
                shapeThumbnails.add(shapebitmap);
            }
        }
        if (shapeThumbnails != null) {
            shapeAdapter = new ShapeAdapter(this, shapeThumbnails);
            RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(shapeAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    // main Dynamic layout
        for (int i = 0; i < shapeViews.length; i++) {
            shapeViews[i] = new ImageView(this);
            // Every slot first shows the bare shape; loadSavedImages then replaces the slots that
            // have a saved picture.
            shapeViews[i].setImageBitmap(shapeThumbnails.get(selectedPosition));
            shapeViews[i].setId(i);
            shapeViews[i].setTag(i);
            // Sizes and margins exist for the pad widths 540, 720 and 1080 px. The offset tables
            // need at least ten entries.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.ROUND_KEY_X_720[i], AppConstants.ROUND_KEY_Y_720[i], 0, 0);
                shapeViews[i].setLayoutParams(lp);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.ROUND_KEY_X_1080[i], AppConstants.ROUND_KEY_Y_1080[i], 0, 0);
                shapeViews[i].setLayoutParams(lp);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.ROUND_KEY_X_540[i], AppConstants.ROUND_KEY_Y_540[i], 0, 0);
                shapeViews[i].setLayoutParams(lp);
            }
            mainLayout.addView(shapeViews[i]);
            shapeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because setId(i) was used, the view id equals the loop index, e.g. the
                    // fourth slot yields clickedIndex 3.
                    clickedIndex = v.getId();
                    openGallery();
                }
            });
        }
    // Load Saved dots
        loadSavedImages();
    // Overlay frame layout
        for (int i = 0; i < overlayViews.length; i++) {
            overlayViews[i] = new ImageView(this);
            // getFrames must return at least ten bitmaps, one per overlay, for the selected shape
            // position.
            ArrayList<Bitmap> frames = shapeBitmaps.getFrames(selectedPosition);
            overlayViews[i].setImageBitmap(frames.get(i));
            overlayViews[i].setId(i);
            overlayViews[i].setTag(i);
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.ROUND_KEY_X_720[i], AppConstants.ROUND_KEY_Y_720[i], 0, 0);
                overlayViews[i].setLayoutParams(lp);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.ROUND_KEY_X_1080[i], AppConstants.ROUND_KEY_Y_1080[i], 0, 0);
                overlayViews[i].setLayoutParams(lp);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.ROUND_KEY_X_540[i], AppConstants.ROUND_KEY_Y_540[i], 0, 0);
                overlayViews[i].setLayoutParams(lp);
            }
            mainLayout.addView(overlayViews[i]);
        }
    }

    /**
     * Reads the saved path array and, per slot, shows either the bare shape or the saved picture
     * masked with that shape's heart mask.
     */
    private void loadSavedImages() {
        uriPaths = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
        // A zero-length array (nothing saved) leaves the bare shapes from setupLayout untouched; a
        // saved array longer than ten would overrun shapeViews.
        if (uriPaths.length > 0) {
            for (int i = 0; i < uriPaths.length; i++) {
                 if (uriPaths[i]==null) {
                     shapeViews[i].setImageBitmap(shapeThumbnails.get(selectedPosition));
                 } else {
                     // Each stored string is the path returned by FileUtils.copyToAppDir, parsed
                     // back into a Uri here.
                     Bitmap bmp=ImageUtils.loadBitmapFromPath(Uri.parse(uriPaths[i]));
                     Bitmap lockCroppedBitmap= BackgroundLoader.maskBitmap(bmp,
                             shapeBitmaps.getHeartMask(selectedPosition));
                     shapeViews[i].setImageBitmap(lockCroppedBitmap);
                 }
            }
        }
    }

    /**
     * Starts a gallery pick of images; an exception from starting it, such as no app handling the
     * intent, is only printed.
     */
    private void openGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            // Request code 1002 is the one onActivityResult sends on to the cropper.
            startActivityForResult(i, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 1002 is the gallery pick request from openGallery. Its image goes to the cropper,
            // and the result comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            if (requestCode == 1002) {
                try {
                    startCrop(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The crop request is checked even when resultCode is not OK, because the cropper reports
        // failure as CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE under the same request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // Reread because the shape list saves a new position to preferences without
                    // updating this field, so the mask would otherwise use a stale shape.
                    selectedPosition=Prefs.getPrefInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position",0);

                    Uri uri = result.getUri();
                    // The stored path is the copy made by FileUtils.copyToAppDir, not the
                    // cropper's own output URI.
                    selectedPath = FileUtils.copyToAppDir(getApplicationContext(), uri.getPath());

                    // Example: on first use uriPaths has length 0, so the fresh ten-entry array is
                    // kept; tapping slot 3 sets entry 3 and saves size 10 with only key
                    // URI_PATH_ARRAY_3 holding a path. On the next launch uriPaths has ten entries
                    // and is used instead.
                    if (uriPaths.length > 0) {
                        savedUriPaths = uriPaths;
                    }
                    savedUriPaths[clickedIndex] = selectedPath;
                    saveUriPaths(savedUriPaths, "URI_PATH_ARRAY", getApplicationContext());

                    Bitmap bmp=ImageUtils.loadBitmapFromPath(Uri.parse(selectedPath));
                    croppedBitmap= BackgroundLoader.maskBitmap(bmp,
                            shapeBitmaps.getHeartMask(selectedPosition));

                    shapeViews[clickedIndex].setImageBitmap(croppedBitmap);
                    // This flag gates both the Done button and the shape list; this activity sets
                    // it only after a successful crop.
                    Prefs.setPrefBoolean(activity, "prf_is_round_image_selected",true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * A fixed 13:13 aspect ratio gives a square crop, which suits the square slot views and masks;
     * guidelines on, multi-touch off.
     */
    private void startCrop(Uri imageUri) {
                CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false)
                        .setAspectRatio(13, 13).setFixAspectRatio(true).start(this);
    }

    /**
     * Writes the array as a size key plus one key per element, e.g. URI_PATH_ARRAY_size and
     * URI_PATH_ARRAY_0..9; a null element is written with putString, which removes that key, so it
     * reads back as null.
     */
    public boolean saveUriPaths(String[] array, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putString(arrayName + "_" + i, array[i]);
        // commit writes synchronously and returns whether it succeeded; the caller ignores the
        // result.
        return editor.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_RoundPinShape:
                // The back arrow of the shape panel hides the shape list and shows the menu again;
                // Edit below does the reverse.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_RoundPinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_RoundPinLockShapeDone:
                // Without a successful crop in an earlier or current session, Done only shows a
                // toast and stays on this screen.
                if (Prefs.getPrefBoolean(activity,"prf_is_round_image_selected",false)) {
                    Intent i=new Intent(getApplicationContext(), RoundPasscodeActivity.class);
                    startActivity(i);
                    finish();
                }
                else{
                    Toast.makeText(activity,"Please select image",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate so the crop result lands in the slot that was
        // tapped.
        outState.putInt("clickedIndex", clickedIndex);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads back the format written by saveUriPaths; a missing size key gives 0, so the result is
     * an empty array rather than null.
     */
    public String[] loadStringArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }

    /**
     * Horizontal list of the nine shape thumbnails; a click applies that shape to every slot and
     * frame and persists its position.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        private ArrayList<Bitmap> shapes = new ArrayList<>();

        public ShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            // Keeps the activity's own list, not a copy, so the indices used here match
            // getHeartMask positions from setupLayout.
            this.shapes = shapes;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new ShapeViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {
                // The item comes from holder.getAdapterPosition() rather than the bound position argument. The same
                // call is evaluated again on each click, so it reflects the holder's state at that
                // moment.
                holder.thumbnail.setImageBitmap(shapes.get(holder.getAdapterPosition()));
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shapes can only be switched after an image has been chosen; otherwise a
                        // toast is shown and nothing changes.
                        if (Prefs.getPrefBoolean(context,"prf_is_round_image_selected", false)) {
                            // The click already runs on the UI thread, so runOnUiThread executes
                            // the runnable immediately.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    for (int i = 0; i < shapeViews.length; i++) {
                                        shapeViews[i].setImageBitmap(shapes.get(holder.getAdapterPosition()));
                                    }
                              // Load Saved dots
                                    savedUriPaths = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
                                    if (savedUriPaths.length > 0) {
                                        for (int i = 0; i < savedUriPaths.length; i++) {
                                            if (savedUriPaths[i] == null) {
                                                shapeViews[i].setImageBitmap(shapes.get(holder.getAdapterPosition()));
                                            } else {
                                                Bitmap bmp=ImageUtils.loadBitmapFromPath(Uri.parse(savedUriPaths[i]));
                                                 croppedBitmap = BackgroundLoader.maskBitmap(bmp,
                                                        shapes.get(holder.getAdapterPosition()));
                                                 shapeViews[i].setImageBitmap(croppedBitmap);
                                            }
                                        }
                                    }
                              // overlay frame
                                    ArrayList<Bitmap> frames = shapeBitmaps.getFrames(holder.getAdapterPosition());
                                    for (int i = 0; i < overlayViews.length; i++) {
                                        overlayViews[i].setImageBitmap(frames.get(i));
                                    }
                                    // Only the preference changes here; selectedPosition is
                                    // refreshed from it in the crop handler.
                                    Prefs.setPrefInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", holder.getAdapterPosition());
                                }
                            });
                        } else {
                            Toast.makeText(context, "Please select image", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        }

        @Override
        public int getItemCount() {
            // Nine after setupLayout fills the list, so positions run 0..8.
            return shapes.size();
        }


        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.shapeNormal_thumbnail);
            }
        }
    }

}
