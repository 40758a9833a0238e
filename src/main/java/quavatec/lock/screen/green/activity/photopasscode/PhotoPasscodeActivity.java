/*
 * Collects a new four-digit photo PIN on a keypad of ten image buttons whose pictures come from
 * user-chosen image URIs cut to a chosen mask shape. onCreate binds the views. Then setupPinImages
 * paints the keypad and background, clears the entry and attaches a text watcher. Digit taps
 * append to a hidden EditText that serves as the PIN buffer. The watcher fills one indicator dot
 * per digit, and at four digits it stores the PIN in preferences, opens
 * PhotoPasscodeConfirmActivity and closes this screen. Touch handling only swaps each button
 * between its normal and pressed bitmap.
 */
package quavatec.lock.screen.green.activity.photopasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.Prefs;

public class PhotoPasscodeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String LOG_TAG = "PinLockFragment_";
    /**
     * Maximum number of digits onClick accepts, and the length at which the watcher saves and
     * moves on; the four indicator dots and updatePinDots assume this value is 4.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout padTableLayout;
    EditText pinEditText;
    TextView clearText, cancelText;
    ImageView pinRound1, pinRound2, pinRound3, pinRound4, backgroundImage;
    int screenWidth, screenHeight;
    /**
     * Keypad images shared by every digit button: normalBitmap is shown at rest and restored on
     * ACTION_UP, and pressedBitmap is shown on ACTION_DOWN; both are built once in setupPinImages.
     */
    Bitmap pressedBitmap;
    Bitmap normalBitmap;
    /**
     * Mask indexes read from preferences, defaulting to 0, and handed to
     * ThemeBitmaps.getPatternMask.
     */
    int pressedPinShape,normalPinShape;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps pinShapeHelper;
    private ImageView oneButton;
    private ImageView twoButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView fiveButton;
    private ImageView sixButton;
    private ImageView sevenButton;
    private ImageView eightButton;
    private ImageView nineButton;
    private ImageView zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //Get the background
        backgroundLoader = new BackgroundLoader(this);
        pinShapeHelper = new ThemeBitmaps(this);

        // Views must be bound before setupPinImages, which writes into the button, dot and
        // background views.
        bindViews();
        setupPinImages();
    }

    private void bindViews() {

        pinEditText = (EditText) findViewById(R.id.edt_PhotoPinPass);
        // The EditText is never shown; it only holds the digits typed so far, and its change
        // events drive the dots and the hand-off to the confirm screen.
        pinEditText.setVisibility(View.GONE);

        padTableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearText = (TextView) findViewById(R.id.txt_Clear);
        cancelText = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);

        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);

        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);

        zeroButton = (ImageView) findViewById(R.id.zero_button);


        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);


        // Each digit button gets both listeners: the touch listener swaps the image and the click
        // listener appends the digit.
        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);

        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);

        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);

        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);


        // Clear and Cancel are text labels with click handling only, so onTouch, which casts its
        // view to ImageView, never receives them.
        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupPinImages() {
        // The background is set first. Then the normal image is masked and set on all ten buttons
        // at once, while the pressed image is only kept in a field for onTouch to swap in.
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        normalPinShape = Prefs.getPrefInt(
                getApplicationContext(),
                "prf_sel_normal_pin_img_shape_position",
                0);
        // An empty stored URI string is parsed and passed on as is; what ImageUtils and
        // maskBitmap return for it is up to them.
        normalBitmap = BackgroundLoader.maskBitmap(
                ImageUtils.loadBitmapFromPath(Uri.parse(Prefs.getPrefString(getApplicationContext(),"prf_selected_uri_normal_pin", ""))),
                pinShapeHelper.getPatternMask(normalPinShape));
        setButtonImages(normalBitmap);

        pressedPinShape = Prefs.getPrefInt(
                getApplicationContext(),
                "prf_sel_pressed_pin_img_shape_position",
                0);
        pressedBitmap = BackgroundLoader.maskBitmap(
                ImageUtils.loadBitmapFromPath(Uri.parse(Prefs.getPrefString(getApplicationContext(),"prf_selected_uri_pressed_pin", ""))),
                pinShapeHelper.getPatternMask(pressedPinShape));

        // The entry is cleared before the watcher is attached, so this initial empty text triggers
        // no watcher callback.
        resetPin();
        addPinTextWatcher();
    }

    @Override
    public void onClick(View v) {

        // Each digit case appends only while fewer than PIN_LENGTH digits are held, so a fifth tap
        // is ignored; with "123" held, tapping 7 gives "1237" and the watcher takes over from
        // there.
        switch (v.getId()) {
            case R.id.one_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("1");
                break;
            case R.id.two_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("2");
                break;
            case R.id.three_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("3");
                break;
            case R.id.four_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("4");
                break;
            case R.id.five_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("5");
                break;
            case R.id.six_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("6");
                break;
            case R.id.seven_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("7");
                break;
            case R.id.eight_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("8");
                break;
            case R.id.nine_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("9");
                break;
            case R.id.zero_button:
                if (pinEditText.getText().length() < PIN_LENGTH)
                    pinEditText.append("0");
                break;
            case R.id.txt_Cancel:
                // Cancel closes the screen without storing anything.
                finish();
                break;
            case R.id.txt_Clear:
                // Clear empties every dot and the buffer; the watcher call that follows sees
                // length 0, which changes no dot.
                resetPin();
                break;
        }
    }

    private void addPinTextWatcher() {
        pinEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs after every change, including the reset to empty. updatePinDots fills
                    // only the dot matching the new length, so going from 2 to 3 digits fills the
                    // third dot and leaves the first two as they were.
                    updatePinDots(pinEditText.getText().length());
                    // Once the full PIN is entered, store it and ask for confirmation
                    if (pinEditText.getText().length() == PIN_LENGTH) {
                        // Stored as plain digits under the key that the confirm screen reads back
                        // for its comparison.
                        Prefs.setPrefString(getApplicationContext(),"prf_set_photo_pin_code", pinEditText.getText().toString());
                        Intent i = new Intent(getApplicationContext(),PhotoPasscodeConfirmActivity.class);
                        startActivity(i);
                        // Closing this screen removes it from the back stack, so leaving the
                        // confirm screen does not return to a half-filled entry.
                        finish();
                    }
                } catch (Exception e) {
                    // An exception from the preference write or the activity start is only logged,
                    // and the entry stays as it is.
                    Log.e(LOG_TAG, "" + e);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final ImageView button = (ImageView) view;
        // ACTION_MASK strips the pointer-index bits so the action compares against the plain
        // constants; only DOWN and UP change the image, and any other action, such as a move,
        // leaves it unchanged.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                button.setImageBitmap(pressedBitmap);
                button.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                button.setImageBitmap(normalBitmap);
                button.invalidate();
                break;
        }
        // Returns the activity's own onTouchEvent result; when that is false, the view goes on to
        // handle the touch itself, which is what lets the click listener fire.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * One bitmap object is set on all ten buttons.
     */
    private void setButtonImages(final Bitmap bitmap) {
        oneButton.setImageBitmap(bitmap);
        twoButton.setImageBitmap(bitmap);
        threeButton.setImageBitmap(bitmap);
        fourButton.setImageBitmap(bitmap);
        fiveButton.setImageBitmap(bitmap);
        sixButton.setImageBitmap(bitmap);
        sevenButton.setImageBitmap(bitmap);
        eightButton.setImageBitmap(bitmap);
        nineButton.setImageBitmap(bitmap);
        zeroButton.setImageBitmap(bitmap);
    }

    public void updatePinDots(int pinLen) {
        // Only fills dots: a dot is emptied only by resetPin, and lengths of 0 or above 4 change
        // nothing.
        if (pinLen == 1)
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLen == 2)
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLen == 3)
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (pinLen == 4)
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);

    }

    public void resetPin() {
        // Dots are emptied before the text is cleared, so the watcher's call for the empty text
        // finds them already empty.
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinEditText.setText("");
    }


}
