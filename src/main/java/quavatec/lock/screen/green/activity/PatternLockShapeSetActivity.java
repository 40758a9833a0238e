/*
 * Lets the user choose the image drawn on the nine dots of a pattern lock, from either a shape set
 * or a button set, then continues to the matching pattern-drawing screen. The set is chosen by the
 * prf_pattern_lock_shape and prf_pattern_lock_button flags written by the caller before launch;
 * setupViews reads them with the saved indexes and builds a 3×3 preview grid and a horizontal
 * thumbnail list. Tapping a thumbnail repaints all nine preview cells and stores its index, and
 * the done button starts the drawing screen chosen by the same flags. The edit and back-shape
 * buttons swap between the menu and the thumbnail panel.
 */
package quavatec.lock.screen.green.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.green.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Prefs;

public class PatternLockShapeSetActivity extends AppCompatActivity implements View.OnClickListener {


    int screenWidth,screenHeight;
    RecyclerView recyclerView;
    ShapeAdapter adapter;
    Activity activity;
    ImageView backShapeButton, background,backButton,editButton,doneButton;
    LinearLayout menuLayout,shapeLayout;
    RelativeLayout patternLayout;
    /**
     * The nine preview cells, row by row (0–2 is the top row); the adapter's click handler writes
     * into all of them, so the array must be filled by setupViews first.
     */
    ImageView[] shapeImages;
    /**
     * Saved list indexes; they must be below 10 for shapes and 21 for buttons, the list sizes
     * built in setupViews, or the get calls there throw.
     */
    int selectedShapePosition,selectedButtonPosition;
    Boolean isShapeLock,isButtonLock;
    /**
     * Placeholder cell side in pixels, replaced in setupViews; margin is the border subtracted
     * from each side of the shorter screen edge in that computation.
     */
    private int cellSize = 190;
    private int margin = 130;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps thumbnailLoader;

    ArrayList<Bitmap> buttonBitmaps=new ArrayList<>();
    ArrayList<Bitmap>shapeBitmaps=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_shape_set);
        activity = PatternLockShapeSetActivity.this;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(activity);
        thumbnailLoader = new ThemeBitmaps(activity);
        bindViews();
        // setupViews uses the views found by bindViews, so this order is required.
        setupViews();

    }

    private void bindViews() {
        patternLayout = (RelativeLayout) findViewById(R.id.rel_Pattern_layout);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        recyclerView = (RecyclerView) findViewById(R.id.shape_PattrenRecyclerview);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PatternLockShape);
        editButton = (ImageView) findViewById(R.id.btn_PatternLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PatternLockShapeDone);
        background = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * The adapter follows whichever flag is set; if both are set the shape list wins because it is
     * assigned last, and if neither is set adapter stays null.
     */
    private void setupViews() {
         isShapeLock = Prefs.getPrefBoolean(getApplicationContext(),"prf_pattern_lock_shape",false);
         isButtonLock = Prefs.getPrefBoolean(getApplicationContext(),"prf_pattern_lock_button",false);
         selectedShapePosition = Prefs.getPrefInt(getApplicationContext(),"prf_selected_patternlock_shape_position",0);
        selectedButtonPosition = Prefs.getPrefInt(getApplicationContext(),"prf_selected_patternlock_button_position",0);

        background.setImageBitmap(backgroundLoader.getBackgroundBitmap());


        // Both lists are filled only when empty, so calling setupViews again does not duplicate
        // entries. The button list holds 21 bitmaps from getButton and the shape list 10 from
        // getShape.
        if (buttonBitmaps.isEmpty()){
        for (int i=0; i<21; i++){
            Bitmap bitmap= thumbnailLoader.getButton(i);
            buttonBitmaps.add(bitmap);
        }}

        if (buttonBitmaps != null && isButtonLock) {
            adapter = new ShapeAdapter(activity, buttonBitmaps);
        }

        if (shapeBitmaps.isEmpty()){
            for (int i=0; i<10; i++){
                Bitmap bitmap= thumbnailLoader.getShape(i);
                shapeBitmaps.add(bitmap);
            }}

        if (shapeBitmaps != null && isShapeLock) {
            adapter = new ShapeAdapter(activity, shapeBitmaps);
        }

        // compute cell size from the smaller screen side
        if (screenWidth > screenHeight) {
            // Landscape example: a 1920×1080 screen gives (1080 − 260) / 3 = 273 px per cell.
            cellSize = (screenHeight - (margin * 2)) / 3;
        } else {
            // Portrait example: a 1080×1920 screen gives (1080 − 260) / 3 = 273 px per cell.
            cellSize = (screenWidth - (margin * 2)) / 3;
        }

        // First we need to add Nine Image Views to container
        shapeImages = new ImageView[9];
        for (int i = 0; i < shapeImages.length; i++) {
            shapeImages[i] = new ImageView(PatternLockShapeSetActivity.this);
            // Ids 1–9 give each cell a distinct id for the RIGHT_OF and BELOW rules below to
            // anchor to.
            shapeImages[i].setId(i + 1);
            if (isShapeLock) {
                shapeImages[i].setImageBitmap(shapeBitmaps.get(selectedShapePosition));
            }
            // Checked after the shape flag, so if both flags were set the button image would
            // overwrite the shape image.
            if (isButtonLock){
                shapeImages[i].setImageBitmap(buttonBitmaps.get(selectedButtonPosition));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize, cellSize);

            // Cells outside the first column sit right of the previous cell; cells after the first
            // row sit below the cell three places back. Example: i = 4 is right of id 4 (i = 3)
            // and below id 2 (i = 1), the centre of the grid.
            if (i % 3 != 0)
                params.addRule(RelativeLayout.RIGHT_OF,
                        shapeImages[i - 1].getId());

            if (i > 2)
                params.addRule(RelativeLayout.BELOW,
                        shapeImages[i - 3].getId());

            params.setMargins(50, 30, 30, 30);
            patternLayout.addView(shapeImages[i], params);
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PatternLockShapeSetActivity.this, LinearLayout.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_PatternLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            // Starts the drawing screen for the active set and finishes this one, so leaving the
            // drawing screen skips past this picker.
            case R.id.btn_PatternLockShapeDone:
                if (isShapeLock){
                    Intent i = new Intent(getApplicationContext(), PatternLockSetActivity.class);
                    startActivity(i);
                }
                if (isButtonLock){
                    Intent i = new Intent(getApplicationContext(), ButtonPatternSetActivity.class);
                    startActivity(i);
                }



                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Horizontal thumbnail list over the bitmap list passed in; it holds that list rather than
     * copying it, so it shares the activity's shapeBitmaps or buttonBitmaps.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        private ArrayList<Bitmap> bitmaps;


        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.patternShape_thumbnail);
            }
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_pattern_shape_list_view, parent, false);
            return new ShapeViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // The position is read from the holder at bind time and again at click time, so the
            // stored index matches the item's current place in the list.
            holder.thumbnail.setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShapeLock){
                        // Each of the nine cells gets the tapped bitmap; the shape index is saved
                        // on every pass with the same value.
                        for (int i = 0; i < shapeImages.length; i++) {
                            shapeImages[i].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                            Prefs.setPrefInt(getApplicationContext(),"prf_selected_patternlock_shape_position",holder.getAdapterPosition());
                        }



                    }
                    // Same as the shape branch but stores the index under the button key.
                    if (isButtonLock){
                        for (int i = 0; i < shapeImages.length; i++) {
                            shapeImages[i].setImageBitmap(bitmaps.get(holder.getAdapterPosition()));
                            Prefs.setPrefInt(getApplicationContext(),"prf_selected_patternlock_button_position",holder.getAdapterPosition());
                        }

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }
    }
}
