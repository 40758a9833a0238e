/*
 * Lets the user pick a gallery photo for each of two pin images, a normal one and a pressed one,
 * crop each to a fixed square, and mask each with one of ten shape bitmaps. A tap on a pin image
 * starts the gallery pick, whose result is sent to the cropper, and the crop result is copied into
 * the app directory and shown masked. The path, the "NP" or "PP" flag and the chosen shape index
 * are written to Prefs, which loadSettings reads back on the next open. Two horizontal
 * RecyclerView adapters over one shared list of masks let the user change the shape of a slot once
 * that slot has a photo. The Done button opens PhotoPasscodeActivity only when both flags are set.
 */
package quavatec.lock.screen.green.activity.photopasscode;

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

public class PhotoPasscodeSetActivity extends AppCompatActivity implements View.OnClickListener{
    // vars
    //context
    Activity activity;

    //widgets
    ImageView backButton,backgroundImage,
            normalPinBackButton,pressedPinBackButton,
            normalPinShapeEditButton,pressedPinShapeEditButton,
            normalPinImage,pressedPinImage,doneButton;
    RecyclerView normalShapeRecycler,pressedShapeRecycler;
    PressedShapeAdapter pressedShapeAdapter;
    NormalShapeAdapter normalShapeAdapter;
    LinearLayout normalPinShapeLayout,pressedPinShapeLayout,pinMenuLayout;

    // variables

    boolean normalPinSelected = false;
    boolean pressedPinSelected = false;
    /**
     * Paths returned by FileUtils.copyToAppDir for the latest crops, which are also the values
     * stored under the "prf_selected_uri_*" keys.
     */
    String normalPinPath;
    String pressedPinPath;
    /**
     * Read from Prefs, where they hold the copied file paths, not content URIs, and are turned
     * back into a Uri with Uri.parse before loading.
     */
    String normalPinUri,pressedPinUri;
    /**
     * Source holds the unmasked cropped photo, and Bitmap holds that photo after
     * BackgroundLoader.maskBitmap has applied the current shape.
     */
    Bitmap normalPinSource, pressedPinSource,normalPinBitmap,pressedPinBitmap;
    // objects
    BackgroundLoader backgroundLoader;
    ThemeBitmaps shapeProvider ;
    /**
     * One list given to both adapters, so index i is the same mask in the normal and the pressed
     * shape rows.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    /**
     * Indexes into shapeBitmaps (0 to 9) for each slot. They default to 0 and are replaced by the
     * saved Prefs value in loadSettings.
     */
    int normalShapePosition;
    int pressedShapePosition;
    Boolean pinLockPhoto;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_set);
        activity = PhotoPasscodeSetActivity.this;
        // A screen re-created while the gallery or cropper is open still knows the slot tapped.
        normalPinSelected = savedInstanceState != null && savedInstanceState.getBoolean("normalPinSelected");
        backgroundLoader = new BackgroundLoader(activity);
        shapeProvider = new ThemeBitmaps(activity);
        // findViews must run before loadSettings, which sets the background image and wires the
        // recyclers it looks up. Both need backgroundLoader and shapeProvider, which are created
        // just above.
        findViews();
        loadSettings();
    }

    private void findViews(){
        //widgets
        normalPinImage = (ImageView)findViewById(R.id.img_NormalPin);
        pressedPinImage = (ImageView)findViewById(R.id.img_PressedPin);
        doneButton = (ImageView)findViewById(R.id.btn_PhotoPinDone);
        normalPinBackButton = (ImageView)findViewById(R.id.btn_back_NormalPin);
        pressedPinBackButton = (ImageView)findViewById(R.id.btn_back_PressedPin);
        normalShapeRecycler = (RecyclerView)findViewById(R.id.shapeNormalPin_recyclerview);
        pressedShapeRecycler = (RecyclerView)findViewById(R.id.shapePressedPin_recyclerview);
        normalPinShapeLayout = (LinearLayout)findViewById(R.id.layout_NormalPinShape);
        pressedPinShapeLayout = (LinearLayout)findViewById(R.id.layout_PressedPinShape);
        backgroundImage = (ImageView)findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView)findViewById(R.id.btn_back);
        pinMenuLayout = (LinearLayout)findViewById(R.id.layout_pin_menu);
        normalPinShapeEditButton = (ImageView)findViewById(R.id.btn_NormalPinShapeEdit);
        pressedPinShapeEditButton = (ImageView)findViewById(R.id.btn_PressedPinShapeEdit);


        // Every tappable view here shares the single onClick switch below, which tells them apart
        // by view id.
        normalPinImage.setOnClickListener(this);
        pressedPinImage.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pressedPinBackButton.setOnClickListener(this);
        normalPinBackButton.setOnClickListener(this);
        normalPinShapeEditButton.setOnClickListener(this);
        pressedPinShapeEditButton.setOnClickListener(this);
    }

    private void loadSettings(){
        // set background
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        pinLockPhoto = Prefs.getPrefBoolean(getApplicationContext(), "prf_pin_lock_photo",false);
        // Shape indexes and photo paths saved by earlier sessions; the photo paths default to an
        // empty string when nothing has been chosen.
        normalShapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position",0);
        pressedShapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position",0);
        normalPinUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_normal_pin","");
        pressedPinUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_pressed_pin","");
        // Fills the mask list only once, with getPatternMask(0) through getPatternMask(9), so the
        // list always holds ten entries in index order.
        if(shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeProvider.getPatternMask(i));
            }
        }
        if(shapeBitmaps != null) {
            normalShapeAdapter =
                    new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter =
                    new PressedShapeAdapter(this,shapeBitmaps);
        }
        // Saved pins are redrawn only when both "NP" and "PP" are set, so a session that chose
        // only one photo shows neither of them on reopen.
        if(Prefs.getPrefBoolean(getApplicationContext(),"NP",false) &&
                Prefs.getPrefBoolean(getApplicationContext(),"PP",false)) {
            showSavedPins();
        }
        // Each row gets its own horizontal LinearLayoutManager, since a layout manager can serve
        // only one RecyclerView.
        LinearLayoutManager normalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        normalShapeRecycler.setLayoutManager(normalLayoutManager);
        normalShapeRecycler.setAdapter(normalShapeAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager pressedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        pressedShapeRecycler.setLayoutManager(pressedLayoutManager);
        pressedShapeRecycler.setAdapter(pressedShapeAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());

    }

    private  void showSavedPins(){
        if(normalPinUri != null){
            Bitmap pinSource = ImageUtils.loadBitmapFromPath(Uri.parse(normalPinUri));
            // The mask is looked up again from the saved index rather than taken from
            // shapeBitmaps; it gives the same shape, because the list was built from the same
            // calls.
            Bitmap shapeBitmap = shapeProvider.getPatternMask(normalShapePosition);
            Bitmap maskedPin = BackgroundLoader.maskBitmap(pinSource,shapeBitmap);
            normalPinImage.setImageBitmap(maskedPin);
        }
        if(pressedPinUri != null){
            Bitmap pinSource = ImageUtils.loadBitmapFromPath(Uri.parse(pressedPinUri));
            Bitmap shapeBitmap = shapeProvider.getPatternMask(pressedShapePosition);
            Bitmap maskedPin = BackgroundLoader.maskBitmap(pinSource,shapeBitmap);
            pressedPinImage.setImageBitmap(maskedPin);
        }

    }

    /**
     * Opens the image picker with request code 1002, the code onActivityResult checks for. If
     * starting it throws, the trace is printed and the screen stays as it was.
     */
    private void pickImage(){
            try {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 1002);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pick result is acted on only when it is RESULT_OK, so a cancelled pick leaves both
        // slots untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                try {
                    // The picked image goes straight to the crop screen. Its result comes back to
                    // onActivityResult with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    Uri selectedImage = data.getData();
                    startCrop(selectedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, but its Uri is used only on
            // the RESULT_OK branch.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    handleCroppedImage(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this,"Something Went Wrong",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores and displays one cropped image. The branch follows normalPinSelected as it is when
     * the crop returns, not as it was when the pick started.
     */
    private void handleCroppedImage(Uri resultUri){
        if(normalPinSelected) {
            // Copies the cropped file into the app directory and keeps the returned path. The rest
            // of this branch loads from that copy rather than from the cropper's output Uri.
            normalPinPath = FileUtils.copyToAppDir(getApplicationContext(),resultUri.getPath());
            Prefs.setPrefString(getApplicationContext(),"prf_selected_uri_normal_pin",normalPinPath);
            // Setting the flag unlocks this slot's shape row and counts toward the two-photo check
            // on Done.
            Prefs.setPrefBoolean(getApplicationContext(), "NP",true);
            normalPinSource = ImageUtils.loadBitmapFromPath(Uri.parse(normalPinPath));
            // The new photo is masked with the slot's current shape index, so a shape chosen
            // earlier is kept for the new photo.
            Bitmap shapeBitmap = shapeProvider.getPatternMask(normalShapePosition);
            normalPinBitmap = BackgroundLoader.maskBitmap(normalPinSource,shapeBitmap);
            normalPinImage.setImageBitmap(normalPinBitmap);

        } else {
            // Reached whenever normalPinSelected is false, including after the screen is
            // re-created with no saved slot.
            pressedPinPath = FileUtils.copyToAppDir(getApplicationContext(),resultUri.getPath());
            Prefs.setPrefString(getApplicationContext(),"prf_selected_uri_pressed_pin",pressedPinPath);
            Prefs.setPrefBoolean(getApplicationContext(),"PP",true);
            pressedPinSource = ImageUtils.loadBitmapFromPath(Uri.parse(pressedPinPath));
            Bitmap shapeBitmap = shapeProvider.getPatternMask(pressedShapePosition);
            pressedPinBitmap = BackgroundLoader.maskBitmap(pressedPinSource,shapeBitmap);
            pressedPinImage.setImageBitmap(pressedPinBitmap);
        }
    }

    /**
     * A fixed 13:13 ratio gives a square crop box, with guidelines on and multi-touch off.
     * start(this) returns its result to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13,13)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping img_NormalPin, for example, sets normalPinSelected to true and opens the picker.
        // The later crop then passes through handleCroppedImage into the normal slot.
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_NormalPin:
                normalPinSelected = true;
                pressedPinSelected = false;
                pickImage();
                break;
            case R.id.img_PressedPin:
                pressedPinSelected = true;
                normalPinSelected = false;
                pickImage();
                break;
            // Each pin's shape panel and the pin menu are swapped: the edit buttons show the panel
            // and hide the menu, and the back buttons undo that.
            case R.id.btn_back_NormalPin:
                normalPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_PressedPin:
                pressedPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_NormalPinShapeEdit:
                normalPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PhotoPinDone:
                // Checks the Prefs flags rather than the in-memory bitmaps, so photos chosen in
                // earlier sessions count toward the two-photo check.
                normalPinUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_normal_pin","");
                pressedPinUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_pressed_pin","");
                // With both flags set, PhotoPasscodeActivity is started and this screen is
                // finished. Otherwise the user is asked for the missing photo and stays here.
                if(Prefs.getPrefBoolean(getApplicationContext(),"NP",false) &&
                        Prefs.getPrefBoolean(getApplicationContext(), "PP",false)){
                    startActivity(new Intent(getApplicationContext(),PhotoPasscodeActivity.class));
                    finish();
                } else {
                    Toast.makeText(this,"Please select both photos",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_PressedPinShapeEdit:
                pressedPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;
                default:break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the normal-slot flag is kept across re-creation; onCreate reads it back with false
        // as its default.
        outState.putBoolean("normalPinSelected", normalPinSelected);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes an activity; the extra finish() call has no further
        // effect here.
        super.onBackPressed();
        finish();
    }

    //Adapters
    // Normal Pin Adapater
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder> {

        /**
         * Used as the context for the "choose photo first" toast.
         */
        Context context;
        /**
         * The activity's shapeBitmaps list itself, so getItemCount reports its ten entries.
         */
        private ArrayList<Bitmap> shapes;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class NormalShapeHolder extends RecyclerView.ViewHolder{
            public ImageView thumbnail;

            public NormalShapeHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.shapeNormal_thumbnail);
            }
        }
        // Provide a suitable constructor (depends on the kind of dataset)
        public NormalShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public NormalShapeAdapter.NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeAdapter.NormalShapeHolder(view);
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final NormalShapeHolder holder, final int position) {
            // Each thumbnail shows its mask, and its listener captures the bound position to use
            // as the shape index on tap.
            holder.thumbnail.setImageBitmap(shapes.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The in-memory position and Prefs change only once a normal photo exists, so
                    // a refused tap leaves the mask of a later crop as it was saved.
                    normalPinUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_normal_pin","");
                    if (Prefs.getPrefBoolean(getApplicationContext(),"NP",false)){
                        // The tapped index becomes the normal slot's current shape.
                        // handleCroppedImage uses it for the next crop, and showSavedPins uses it
                        // after a reload through Prefs.
                        normalShapePosition = position;
                        if(normalPinUri != null) {
                            Bitmap pinSource = ImageUtils.loadBitmapFromPath(Uri.parse(normalPinUri));
                            // Taken from the adapter's list, so it is the same bitmap as
                            // shapeProvider.getPatternMask(position).
                            Bitmap shapeBitmap = NormalShapeAdapter.this.shapes.get(position);
                            normalPinImage.setImageBitmap(BackgroundLoader.maskBitmap(pinSource,shapeBitmap));
                        }
                        // Saves the holder's current adapter position under the key that
                        // loadSettings reads into normalShapePosition.
                        Prefs.setPrefInt(getApplicationContext(),"prf_sel_normal_pin_img_shape_position",holder.getAdapterPosition());
                    }else {
                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The number of thumbnails equals the size of the shared mask list.
            return shapes.size();
        }
    }

    //PressedAdapter
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder> {

        Context context;
        private ArrayList<Bitmap> shapes;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class PressedShapeHolder extends RecyclerView.ViewHolder{
            public ImageView thumbnail;

            public PressedShapeHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.shapePressed_thumbnail);
            }
        }
        // Provide a suitable constructor (depends on the kind of dataset)
        public PressedShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PressedShapeAdapter.PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeAdapter.PressedShapeHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final PressedShapeHolder holder, final int position) {
            // Mirrors the normal adapter but works on the pressed slot, the "PP" flag and its own
            // Prefs keys.
            holder.thumbnail.setImageBitmap(shapes.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the saved path on every tap, so a crop finished earlier on this
                    // screen is picked up without rebinding.
                    pressedPinUri = Prefs.getPrefString(getApplicationContext(), "prf_selected_uri_pressed_pin","");
                    // Without a pressed photo the tap only shows a toast, and the stored shape
                    // index stays as it was.
                    if (Prefs.getPrefBoolean(getApplicationContext(),"PP",false)){
                        pressedShapePosition = position;
                        if(pressedPinUri != null) {
                            Bitmap pinSource = ImageUtils.loadBitmapFromPath(Uri.parse(pressedPinUri));
                            Bitmap shapeBitmap = PressedShapeAdapter.this.shapes.get(position);
                            // Redraws the pressed pin at once from the stored file combined with
                            // the tapped mask.
                            pressedPinImage.setImageBitmap(BackgroundLoader.maskBitmap(pinSource,shapeBitmap));
                        }
                        // Saves the holder's current adapter position under the key that
                        // loadSettings reads into pressedShapePosition on the next open.
                        Prefs.setPrefInt(getApplicationContext(),"prf_sel_pressed_pin_img_shape_position",holder.getAdapterPosition());
                    }else {
                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Returns the size of the shared mask list, which loadSettings fills with ten entries.
            return shapes.size();
        }
    }
}
