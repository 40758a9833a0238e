/*
 * Lets the user choose the shape drawn behind the ten PIN digit buttons. onCreate reads the saved
 * shape index from Prefs, gives every digit button the ThemeBitmaps state drawable for that index,
 * and fills a horizontal RecyclerView with 21 shape thumbnails. Tapping a thumbnail fades each
 * digit button out, swaps in the tapped bitmap with black or white text, fades it back in, and
 * stores the tapped index under the same preference key, so the next onCreate starts from the new
 * choice. The edit and back-shape buttons switch between the menu and shape panels, and done opens
 * PassCodeButtonActivity and closes this screen.
 */
package quavatec.lock.screen.green.activity.buttonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class PassCodeButtonSetActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ImageView backShapeButton;

    ShapeAdapter adapter;


    /**
     * Thumbnails for the shape list, filled once by setupShapeList; the adapter holds this same
     * list, so a thumbnail's list index is the shape index saved to preferences.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<Bitmap>();

    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton
            , sevenButton, eightButton, nineButton, zeroButton;

    ImageView backgroundImage;
    ImageView backButton;
    LinearLayout menuLayout, shapeLayout;
    ImageView editButton, doneButton;
    Activity activity;

    int screenWidth, screenHeight;
    /**
     * Index of the shape saved in preferences, 0 when nothing has been saved yet; read once in
     * onCreate and not updated when a thumbnail is tapped.
     */
    int selectedPosition;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps shapeProvider;


    /**
     * Reassigned on every animateButtonBackground call, so these fields only hold the animations
     * loaded by the latest call.
     */
    Animation fadeOutAnimation;
    Animation fadeInAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_set);
        activity = this;
        bindViews();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(activity);
        shapeProvider = new ThemeBitmaps(activity);
        // Must be read after shapeProvider is created and before applyButtonBackgrounds, which
        // styles every button from this index.
        selectedPosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
        applyButtonBackgrounds();
        setupShapeList();
    }

    /**
     * Looks up every view, wires the four navigation buttons to onClick and gives the shape list a
     * horizontal layout; it has to run before any other method touches these fields.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);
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
        backgroundImage = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        editButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sets each digit button's background from getButtonStateDrawable(selectedPosition), calling
     * it once per button instead of sharing one result, then picks the text color for the same
     * index.
     */
    private void applyButtonBackgrounds() {

        oneButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        twoButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        threeButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        fourButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        fiveButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        sixButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        sevenButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        eightButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        nineButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        zeroButton.setBackground(shapeProvider.getButtonStateDrawable(selectedPosition));

        applyTextColorForPosition(selectedPosition);
    }

    /**
     * Shows the background bitmap and builds the thumbnail list. The isEmpty guard keeps the list
     * at 21 entries, indices 0 to 20, if this runs again on the same instance, and the adapter is
     * then given the list itself.
     */
    private void setupShapeList() {

        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        if (shapeBitmaps.isEmpty()) {
            // Index i here is the same index that is later saved to preferences and passed to
            // getButtonStateDrawable, e.g. the first thumbnail is shape 0.
            for (int i = 0; i < 21; i++) {
                shapeBitmaps.add(shapeProvider.getButton(i));
            }
        }

        if (shapeBitmaps != null) {
            adapter = new ShapeAdapter(this, shapeBitmaps);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Fades one digit button out, and only when the fade-out ends sets the new background and text
     * color and starts the fade-in, so the swap happens while the button is invisible. It is
     * called once per digit button on each tap, and each call loads a fresh fade-out animation.
     */
    public void animateButtonBackground(final PinLockTextFont textFont, final Drawable background, final int position) {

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
                // Swap the background while the button is faded out, then fade it back in
                textFont.setBackground(background);
                // Same rule as applyTextColorForPosition: tapping thumbnail 6 gives black digits,
                // while thumbnail 5 or any other index gives white.
                if (position == 6) {
                    textFont.setTextColor(Color.BLACK);
                } else {
                    textFont.setTextColor(Color.WHITE);
                }

                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                textFont.startAnimation(fadeInAnimation);

            }
        });
        textFont.startAnimation(fadeOutAnimation);

    }

    @Override
    public void onClick(View v) {
        // Edit and back-shape mirror each other: edit shows the shape panel and hides the menu,
        // and back-shape does the reverse.
        switch (v.getId()) {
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
                // The chosen index was already stored when the thumbnail was tapped, so done only
                // moves on to PassCodeButtonActivity.
                Intent intent = new Intent(getApplicationContext(), PassCodeButtonActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void applyTextColorForPosition(int selectedPosition) {

        // The shape at position 6 uses black digits, every other shape white ones
        if (selectedPosition == 6) {
            setDarkTextColor();
        } else {
            setLightTextColor();
        }
    }

    private void setDarkTextColor() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    private void setLightTextColor() {
        oneButton.setTextColor(Color.WHITE);
        twoButton.setTextColor(Color.WHITE);
        threeButton.setTextColor(Color.WHITE);
        fourButton.setTextColor(Color.WHITE);
        fiveButton.setTextColor(Color.WHITE);
        sixButton.setTextColor(Color.WHITE);
        sevenButton.setTextColor(Color.WHITE);
        eightButton.setTextColor(Color.WHITE);
        nineButton.setTextColor(Color.WHITE);
        zeroButton.setTextColor(Color.WHITE);
    }

    /**
     * Binds the shared thumbnail list to the horizontal RecyclerView and turns a tap on a
     * thumbnail into the preview animation and a saved preference. It reads the activity's digit
     * buttons directly, so it depends on being an inner class of this activity.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        private ArrayList<Bitmap> bitmaps;
        Context context;

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);

                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);

            }

        }

        /**
         * Stores the caller's list reference rather than a copy, so getItemCount follows any later
         * change to shapeBitmaps.
         */
        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, int position) {


            // Index comes from holder.getAdapterPosition(), not the position parameter, so the bitmap fetched
            // matches the holder as it stands when bound.
            BitmapDrawable shapeBitmap = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(shapeBitmap);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at tap time because the holder may have been
                    // rebound to another item since onBindViewHolder ran.
                    BitmapDrawable shapeBitmap = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));

                    // All ten buttons receive the same BitmapDrawable object and the same index,
                    // and that index decides their text color.
                    animateButtonBackground((PinLockTextFont) oneButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) twoButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) threeButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) fourButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) fiveButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) sixButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) sevenButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) eightButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) nineButton, shapeBitmap, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) zeroButton, shapeBitmap, holder.getAdapterPosition());

                    // Saving the index rather than the bitmap lets onCreate rebuild the look
                    // through getButtonStateDrawable next time; for example, tapping the third
                    // thumbnail saves 2.
                    Prefs.setPrefInt(getApplicationContext(), "prf_selected_pinlock_button_position", holder.getAdapterPosition());

                }
            });

        }

        @Override
        public int getItemCount() {
            // This is 21 in practice, because setupShapeList fills the list before it creates the
            // adapter.
            return bitmaps.size();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
