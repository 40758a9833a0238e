/*
 * Collects a four-digit PIN on a round-shaped keypad and hands it on for confirmation. onCreate
 * reads the screen size, then bindViews looks up the layout's views, and setupPinPad builds ten
 * photo tiles with ten digit buttons over them. The buttons sit at fixed offsets for pad widths of
 * 540, 720 or 1080 px. Each digit tap appends to a hidden EditText that serves as the entry
 * buffer, and updateDots fills one indicator per digit. On the fourth digit the entry is saved to
 * preferences, RoundPasscodeConfirmActivity is started with it as the "Pin" extra, and this screen
 * closes.
 */
package quavatec.lock.screen.green.activity.roundpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.Prefs;

public class RoundPasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Caps the entry buffer and triggers the hand-off on the tap that reaches it; it lines up with
     * the four indicator dots, and updateDots only handles counts 1 to 4.
     */
    public static final int PIN_LENGTH = 4;
    /**
     * screenWidth holds the result of AppConstants.padWidth, and setupPinPad compares it exactly
     * against 540, 720 and 1080 to choose key sizes and offsets; screenHeight is only logged.
     */
    int screenWidth, screenHeight;

    RelativeLayout pinLayout;
    /**
     * Never shown; taps append to it in code, and its text length drives both the dots and the
     * four-digit hand-off.
     */
    EditText pinField;
    TextView clearButton, cancelButton;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    ImageView backgroundView;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps pinThemes;
    int shapePosition;
    /**
     * Both arrays hold one view per digit 0 to 9, and entry i of each gets the same offset, so
     * each photo sits under its digit button.
     */
    ImageView[] photoViews = new ImageView[10];
    ImageView[] digitButtons = new ImageView[10];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The layout branches compare against padWidth's result, not the raw pixel width.
        screenWidth = AppConstants.padWidth(displayMetrics.widthPixels);
        screenHeight = displayMetrics.heightPixels;
        Log.e("TAG", "Width :" + screenWidth + "Height :" + screenHeight);

        backgroundLoader = new BackgroundLoader(this);
        pinThemes = new ThemeBitmaps(this);

        // bindViews must run first because setupPinPad writes into backgroundView and pinLayout,
        // which stay null until they are looked up.
        bindViews();
        setupPinPad();
    }

    /**
     * Looks up views from activity_round_pass_code and makes this activity the click listener for
     * Clear and Cancel; the ten keypad buttons are created later in setupPinPad.
     */
    private void bindViews() {
        pinLayout = findViewById(R.id.rel_round_pin_lock);
        pinField = findViewById(R.id.edt_round_pin_code);
        // The user sees only the dots, never the typed digits.
        pinField.setVisibility(View.GONE);
        clearButton = findViewById(R.id.txt_Clear);
        cancelButton = findViewById(R.id.txt_Cancel);

        pinDot1 = findViewById(R.id.pin_code_round1);
        pinDot2 = findViewById(R.id.pin_code_round2);
        pinDot3 = findViewById(R.id.pin_code_round3);
        pinDot4 = findViewById(R.id.pin_code_round4);

        backgroundView = findViewById(R.id.img_RoundPinLock_Background);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Builds the keypad from the saved theme: the background bitmap, then ten photo tiles, then
     * ten digit buttons, all added to pinLayout.
     */
    private void setupPinPad() {

        backgroundView.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        // The same shape index selects the photo mask, the button frames and the hover drawable;
        // it is 0 when nothing has been chosen.
        shapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);

        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = new ImageView(this);
            // Ids are the index 0 to 9, and the digit buttons reuse the same ids.
            photoViews[i].setId(i);
            photoViews[i].setTag(i);

            // Size and margins are set for the pad widths 720, 1080 and 540 px, as squares of 135,
            // 210 or 75 px.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.ROUND_KEY_X_720[i], AppConstants.ROUND_KEY_Y_720[i], 0, 0);
                photoViews[i].setLayoutParams(lp);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.ROUND_KEY_X_1080[i], AppConstants.ROUND_KEY_Y_1080[i], 0, 0);
                photoViews[i].setLayoutParams(lp);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.ROUND_KEY_X_540[i], AppConstants.ROUND_KEY_Y_540[i], 0, 0);
                photoViews[i].setLayoutParams(lp);
            }
            // Tiles are added before the buttons, so in the RelativeLayout the buttons are drawn
            // above them.
            pinLayout.addView(photoViews[i]);
        }


        // Entry i is the URI string for tile i, so the stored array must hold no more than the ten
        // tiles. Tiles past the stored size stay empty.
        String[] urlArray = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
        if (urlArray.length > 0) {
            for (int i = 0; i < urlArray.length; i++) {

                // null check
                if (urlArray[i] == null)
                    photoViews[i].setImageBitmap(null);
                else {
                    // The photo is loaded from its URI and cut to the selected shape's mask, so a
                    // photo stored in slot 3 shows behind button 3 in the shape's outline.
                    Bitmap inputBitmap = ImageUtils.loadBitmapFromPath(Uri.parse(urlArray[i]));
                    Bitmap maskBitmap = pinThemes.getHeartMask(shapePosition);
                    Bitmap finalBitmap = BackgroundLoader.maskBitmap(inputBitmap, maskBitmap);
                    photoViews[i].setImageBitmap(finalBitmap);
                }
            }
        }


        for (int i = 0; i < digitButtons.length; i++) {
            digitButtons[i] = new ImageView(this);
            // getFrames must return at least ten bitmaps, because entry i becomes the face of
            // button i.
            ArrayList<Bitmap> list = pinThemes.getFrames(shapePosition);
            digitButtons[i].setImageBitmap(list.get(i));
            digitButtons[i].setBackground(pinThemes.getShapeHoverStateDrawable(shapePosition));
            // The id doubles as the digit value: the click handler switches on getId(), so the
            // button with id 7 appends "7".
            digitButtons[i].setId(i);
            digitButtons[i].setTag(i);
            digitButtons[i].setClickable(true);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(135, 135);
                lp.setMargins(AppConstants.ROUND_KEY_X_720[i], AppConstants.ROUND_KEY_Y_720[i], 0, 0);
                digitButtons[i].setLayoutParams(lp);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(210, 210);
                lp.setMargins(AppConstants.ROUND_KEY_X_1080[i], AppConstants.ROUND_KEY_Y_1080[i], 0, 0);
                digitButtons[i].setLayoutParams(lp);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(75, 75);
                lp.setMargins(AppConstants.ROUND_KEY_X_540[i], AppConstants.ROUND_KEY_Y_540[i], 0, 0);
                digitButtons[i].setLayoutParams(lp);
            }
            pinLayout.addView(digitButtons[i]);

            // Handling clicks
            digitButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int length = PIN_LENGTH;
                    switch (view.getId()) {
                        case 0:
                            // Each case appends only while fewer than four digits are held, so
                            // taps after a full entry are ignored.
                            if (pinField.getText().length() < length) {
                                pinField.append("0");
                            }
                            break;
                        case 1:
                            if (pinField.getText().length() < length) {
                                pinField.append("1");
                            }
                            break;
                        case 2:
                            if (pinField.getText().length() < length) {
                                pinField.append("2");
                            }
                            break;
                        case 3:
                            if (pinField.getText().length() < length) {
                                pinField.append("3");
                            }
                            break;
                        case 4:
                            if (pinField.getText().length() < length) {
                                pinField.append("4");
                            }
                            break;
                        case 5:
                            if (pinField.getText().length() < length) {
                                pinField.append("5");
                            }
                            break;
                        case 6:
                            if (pinField.getText().length() < length) {
                                pinField.append("6");
                            }
                            break;
                        case 7:
                            if (pinField.getText().length() < length) {
                                pinField.append("7");
                            }
                            break;
                        case 8:
                            if (pinField.getText().length() < length) {
                                pinField.append("8");
                            }
                            break;
                        case 9:
                            if (pinField.getText().length() < length) {
                                pinField.append("9");
                            }
                            break;
                    }
                    // Called with the new length. For example, after tapping 5 then 2 the length
                    // is 2 and only the second dot is filled here; the first was filled on the
                    // previous tap.
                    updateDots(pinField.getText().length());


                    // True only on the tap that adds the fourth digit; tapping 1, 9, 0, 4 stores
                    // "1904".
                    if (pinField.getText().length() == PIN_LENGTH) {

                        // Saved before the confirm screen starts because that screen checks its
                        // entry against this preference, not against the extra.
                        Prefs.setPrefString(getApplicationContext(), "prf_set_round_pin_code", pinField.getText().toString());


                        Intent i = new Intent(getApplicationContext(), RoundPasscodeConfirmActivity.class);
                        i.putExtra("Pin", pinField.getText().toString());
                        startActivity(i);
                        // Finishing takes this screen off the back stack, so leaving the confirm
                        // screen does not return here.
                        finish();
                    }
                }
            });
        }
    }


    /*
    Reads a string array stored as "<key>_size" plus one "<key>_<index>" entry per element
     */
    public String[] loadStringArray(String key, Context context) {
        // Reads the "preferencename" file directly rather than going through Prefs. A missing size
        // gives an empty array, and a missing element is returned as null.
        SharedPreferences sharedPrefs = context.getSharedPreferences("preferencename", MODE_PRIVATE);
        int size = sharedPrefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = sharedPrefs.getString(key + "_" + i, null);
        }
        return array;
    }

    /**
     * Fills only the dot for the n-th digit and never empties any, so it depends on being called
     * once per added digit, in order. An n of 0 or above 4 changes nothing; resetPin is what
     * empties the dots.
     */
    public void updateDots(int n) {
        if (n == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (n == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (n == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (n == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Puts the pad back to its start state, so the next tap begins a fresh four-digit entry.
     */
    public void resetPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinField.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_Cancel:
                // Cancel drops a partial entry and closes without storing anything, since the PIN
                // is saved only when the fourth digit arrives.
                pinField.setText("");
                finish();
                break;

            case R.id.txt_Clear:
                resetPin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
