/*
 * Lets the user pick one of ten button shapes for the PIN pad and previews it on ten digit views
 * over the stored background. onCreate reads the screen metrics, creates BackgroundLoader and
 * ThemeBitmaps, and binds the views. setupShapes then applies the shape saved under
 * prf_selected_pinlock_shape_position and fills a horizontal RecyclerView with shapes 0 to 9.
 * Tapping a thumbnail writes its index to that preference and fades each digit view to the new
 * shape through changeBackground. Edit and back-shape switch between the menu and the picker, and
 * done opens PasscodeActivity and closes this screen.
 */
package quavatec.lock.screen.green.activity.shapepasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.PinLockTextFont;
import quavatec.lock.screen.green.utils.Prefs;

public class PasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {
    ShapeAdapter shapeAdapter;
    RecyclerView shapeRecyclerView;
    ImageView backShapeButton;
    LinearLayout menuLayout;
    LinearLayout shapeLayout;
    ImageView editButton;
    ImageView doneButton;
    ImageView backButton;
    ImageView backgroundView;
    int screenWidth;
    int screenHeight;
    /**
     * Index of the shape read from preferences at start-up, and the index applyButtonBackground
     * draws. Tapping a thumbnail stores a new index in preferences without changing this field.
     */
    int selectedShapePosition;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps shapeProvider;

    /**
     * Holds the thumbnails in shape-index order, so list position i is the bitmap from
     * getShape(i). The adapter reads this same list object.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    /**
     * Every changeBackground call reassigns these, so after one tap they hold the instances loaded
     * by the last of the ten calls.
     */
    Animation fadeOutAnimation;
    Animation fadeInAnimation;
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_shape_set);
        activity = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundLoader = new BackgroundLoader(activity);
        shapeProvider = new ThemeBitmaps(activity);

        // bindViews must run first, since setupShapes writes into the views it looks up.
        bindViews();
        setupShapes();
    }

    private void bindViews() {
        shapeRecyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);
        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backgroundView = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        editButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);

        // Only these four views get click handlers here; no handler is set on the digit views.
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void applyButtonBackground() {
        // One drawable is built and set on all ten digit views, so they all show the same bitmap.
        // selectedShapePosition must already be read, which setupShapes does just before calling
        // this.
        BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), shapeProvider.getShape(selectedShapePosition));
        oneButton.setBackground(shapeDrawable);
        twoButton.setBackground(shapeDrawable);
        threeButton.setBackground(shapeDrawable);
        fourButton.setBackground(shapeDrawable);
        fiveButton.setBackground(shapeDrawable);
        sixButton.setBackground(shapeDrawable);
        sevenButton.setBackground(shapeDrawable);
        eightButton.setBackground(shapeDrawable);
        nineButton.setBackground(shapeDrawable);
        zeroButton.setBackground(shapeDrawable);
    }

    private void setupShapes() {
        // Defaults to 0 when nothing was saved, so a first launch shows the first shape.
        selectedShapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        backgroundView.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        applyButtonBackground();

        // Filling only when the list is empty keeps a repeat call from appending a second set of
        // ten. Indices 0 to 9 match the positions the adapter later stores: tapping the third
        // thumbnail stores 2, and the next launch draws getShape(2).
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeProvider.getShape(i));
            }
        }

        if (shapeBitmaps != null) {
            // Thumbnails scroll sideways in one row. The adapter gets the list itself, so later
            // changes to shapeBitmaps show through it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            shapeRecyclerView.setLayoutManager(layoutManager);
            shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            shapeAdapter = new ShapeAdapter(this, shapeBitmaps);
            shapeRecyclerView.setAdapter(shapeAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four ids registered in bindViews arrive here; any other id falls through the
        // switch and nothing happens.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PinLockShapeDone:
                // Calling finish after starting PasscodeActivity removes this screen, so pressing
                // back on the next screen does not return here.
                startActivity(new Intent(getApplicationContext(), PasscodeActivity.class));
                finish();
                break;
        }
    }

    /**
     * Binds each bitmap of the shared list to a thumbnail, and turns a tap into a saved selection
     * plus an animated preview.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        private ArrayList<Bitmap> bitmaps;

        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself; passing parent
            // still gives the inflated root its layout params.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {
            // The index comes from holder.getAdapterPosition() rather than the position argument, and the click
            // handler below reads it again at tap time.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(drawable);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the preference changes here, so the new index reaches
                    // applyButtonBackground on the next launch. The preview below is redrawn at
                    // once.
                    Prefs.setPrefInt(getApplicationContext(), "prf_selected_pinlock_shape_position", holder.getAdapterPosition());
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));
                    // These casts need every digit view in the layout to be a PinLockTextFont;
                    // otherwise a ClassCastException is thrown on tap.
                    changeBackground((PinLockTextFont) oneButton, drawable);
                    changeBackground((PinLockTextFont) twoButton, drawable);
                    changeBackground((PinLockTextFont) threeButton, drawable);
                    changeBackground((PinLockTextFont) fourButton, drawable);
                    changeBackground((PinLockTextFont) fiveButton, drawable);
                    changeBackground((PinLockTextFont) sixButton, drawable);
                    changeBackground((PinLockTextFont) sevenButton, drawable);
                    changeBackground((PinLockTextFont) eightButton, drawable);
                    changeBackground((PinLockTextFont) nineButton, drawable);
                    changeBackground((PinLockTextFont) zeroButton, drawable);
                }
            });
        }

        @Override
        public int getItemCount() {
            // This is ten after setupShapes, since the list is filled once with shapes 0 to 9.
            return bitmaps.size();
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                // Looks up the item's ImageView once per holder, so binding does not search the
                // view tree again.
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);
            }
        }
    }

    /**
     * Fades the view out, swaps its background when the fade-out ends, then fades it in. The
     * background therefore changes between the two animations.
     */
    public void changeBackground(final PinLockTextFont text, final Drawable drawable) {
        // Each call loads fresh instances so each view runs its own fade-out; the field
        // assignments keep only the latest pair.
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                text.setBackground(drawable);
                // fadeInAnimation is read from the field when this fade-out ends. After a tap that
                // animates all ten views, every view therefore starts the fade-in instance loaded
                // by the last call.
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }
                });
                text.startAnimation(fadeInAnimation);

            }
        });
        text.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
