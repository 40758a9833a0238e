/*
 * Collects a four-digit passcode from an on-screen keypad as the first of two entry screens.
 * onCreate goes fullscreen and builds the background loader and shape provider. It then calls
 * bindViews and setupKeypad in that order, since setupKeypad styles the views that bindViews looks
 * up. Digit taps in onClick append to a hidden EditText that serves as the shared buffer. A
 * TextWatcher from watchInput fills one dot per change and, at four characters, saves the text
 * under "prf_set_pin_code" and hands over to PasscodeConfirmActivity; Clear empties buffer and
 * dots, and Cancel or back leave without saving.
 */
package quavatec.lock.screen.green.activity.shapepasscode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Prefs;

public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Caps the input in onClick, and the completion check in watchInput fires when the length
     * reaches it.
     */
    public static final int passcodeLength = 4;
    /**
     * Tag for the exceptions caught inside the text watcher.
     */
    private static final String logTag = "PinLockFragment_";
    TableLayout tablePad;
    /**
     * Holds the digits typed so far; its length drives both the entry cap in onClick and the dot
     * display.
     */
    EditText passcodeInput;
    TextView clearButton, cancelButton;
    ImageView dotOne, dotTwo, dotThree, dotFour, backgroundImage;
    int screenWidth, screenHeight;
    BackgroundLoader backgroundLoader;
    /**
     * Supplies the button background drawable for the shape index read from preferences.
     */
    ThemeBitmaps shapeProvider;
    /**
     * Each button's own label text is what gets appended on tap, so the digit entered is whatever
     * text the layout gives the button.
     */
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the keypad screen covers the whole display.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(this);

        shapeProvider = new ThemeBitmaps(this);

        // bindViews must come first: setupKeypad dereferences the background image and the digit
        // buttons it assigns, and would hit null fields otherwise.
        bindViews();
        setupKeypad();
    }


    private void bindViews() {

        passcodeInput = (EditText) findViewById(R.id.edt_pass);
        // Hidden, so text reaches the buffer only through the keypad buttons, yet it still holds
        // the value the watcher reads.
        passcodeInput.setVisibility(View.GONE);
        tablePad = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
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
        dotOne = (ImageView) findViewById(R.id.pin_code_round1);
        dotTwo = (ImageView) findViewById(R.id.pin_code_round2);
        dotThree = (ImageView) findViewById(R.id.pin_code_round3);
        dotFour = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        //Click Event on the TextView
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        // Clear and Cancel go through the same onClick as the digits, which tells them apart by
        // view id.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    private void setupKeypad() {

        // Puts the bitmap chosen by BackgroundLoader behind the keypad.
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        // Falls back to shape index 0 when no shape has been chosen yet.
        int selectedShape = Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

        // The same shape index is applied to all ten digit buttons.
        oneButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        twoButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        threeButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        fourButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        fiveButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        sixButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        sevenButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        eightButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        nineButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));
        zeroButton.setBackground(shapeProvider.getShapeStateDrawable(selectedShape));


        // Clearing happens before the watcher is attached, so this setText("") does not run the
        // watcher's completion logic.
        clearPasscode();
        watchInput();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.one_button:
                // At four characters further digit taps are ignored. Appending the fourth digit
                // runs the watcher at once, which can finish the activity inside this call.
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(oneButton.getText());
                }

                break;
            case R.id.two_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(twoButton.getText());
                }

                break;
            case R.id.three_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passcodeInput.getText().length() < passcodeLength) {
                    passcodeInput.append(zeroButton.getText());
                }
                break;
            case R.id.txt_Cancel:
                // Leaves without storing anything, so a partial entry is discarded.
                finish();
                break;
            case R.id.txt_Clear:
                clearPasscode();
                break;
            default:
                break;
        }

    }

    //store the passcode once all digits are entered
    private void watchInput() {
        // The watcher runs after every change to the buffer, both for appended digits and for the
        // setText("") in clearPasscode.
        passcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // A length of 0 after clearing matches no branch in updateDots, so emptied
                    // dots come only from clearPasscode.
                    updateDots(passcodeInput.getText().length());

                    // For example, taps 1, 2, 3, 4 give "1234", which is saved before the confirm
                    // screen opens. This screen then finishes, so back from the confirm screen
                    // does not return here.
                    if (passcodeInput.getText().length() == passcodeLength) {
                        // Saved as text under the key the confirm screen later reads and compares
                        // against.
                        Prefs.setPrefString(getApplicationContext(), "prf_set_pin_code", passcodeInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PasscodeConfirmActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any failure is logged and swallowed; the buffer keeps whatever it held.
                    Log.e(logTag, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot whose position equals length; dots before it were filled by earlier
     * calls, since each tap adds one character. Lengths outside 1 to 4, including 0, change
     * nothing.
     */
    public void updateDots(int length) {

        if (length == 1) {
            dotOne.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            dotTwo.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            dotThree.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            dotFour.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all four dots first, then the buffer. Once the watcher is attached, the setText("")
     * makes it run with length 0, which leaves the dots empty.
     */
    public void clearPasscode() {
        dotOne.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotTwo.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotThree.setBackgroundResource(R.drawable.pin_code_round_empty);
        dotFour.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeInput.setText("");
    }


    @Override
    public void onBackPressed() {
        // Back leaves the screen without saving, the same as Cancel.
        super.onBackPressed();
        finish();
    }
}
