/*
 * Collects a new four-digit PIN from a themed on-screen keypad and hands it to
 * PassCodeButtonConfirmActivity for a second entry. onCreate binds the views, then applyTheme
 * loads the background and button style from preferences, empties the dots and only then attaches
 * the text watcher. Each digit press appends that button's label to a hidden EditText, which
 * serves as the shared input buffer. The watcher fills one dot per new digit. At four characters
 * it stores the text under prf_set_pin_code, opens the confirm screen and finishes this one. Clear
 * empties the buffer and the dots, while Cancel and Back just close the screen.
 */
package quavatec.lock.screen.green.activity.buttonpasscode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Prefs;

/**
 * Implements OnClickListener itself, so one onClick switch serves all twelve keypad views
 * registered in bindViews: ten digits plus Clear and Cancel.
 */
public class PassCodeButtonActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Upper bound on the buffer. onClick refuses digits once the buffer is this long, and the
     * watcher stores the code only when the length equals it.
     */
    public static final int pinLength = 4;
    /**
     * Hidden input used as the digit buffer. Its TextWatcher, not onClick, decides when dots
     * change and when the code is saved.
     */
    EditText passEdit;
    TableLayout padTable;
    TextView clearButton, cancelButton;
    int screenWidth, screenHeight;
    BackgroundLoader backgroundLoader;
    ThemeBitmaps buttonStyler;
    ImageView pinRound1, pinRound2, pinRound3, pinRound4;
    ImageView backgroundImage;
    private TextView
            oneButton,
            twoButton,
            threeButton,
            fourButton,
            fiveButton,
            sixButton,
            sevenButton,
            eightButton,
            nineButton,
            zeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code_button);

        // Hides the status bar so the keypad and background fill the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundLoader = new BackgroundLoader(this);
        buttonStyler = new ThemeBitmaps(this);

        // bindViews must run first, because applyTheme dereferences every view it looks up.
        bindViews();
        applyTheme();

    }

    private void bindViews() {
        passEdit = (EditText) findViewById(R.id.edt_pass);
        // Hidden so the typed digits are not shown on screen; the four dots show progress instead.
        passEdit.setVisibility(View.GONE);

        padTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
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
        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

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
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void applyTheme() {
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());

        // Saved button style index, defaulting to 0 when nothing is stored. The same index selects
        // the drawable for every digit button.
        int position = Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
        oneButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        twoButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        threeButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        fourButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        fiveButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        sixButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        sevenButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        eightButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        nineButton.setBackground(buttonStyler.getButtonStateDrawable(position));
        zeroButton.setBackground(buttonStyler.getButtonStateDrawable(position));

        // Reads the same preference again, so the text color matches the backgrounds just applied.
        applyPositionStyle(Prefs.getPrefInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));

        // Runs before watchPinInput, so this setText("") is not seen by the watcher.
        clearPin();

        // Attached last, so from here on the watcher reacts only to keypad input and to Clear.
        watchPinInput();
    }

    // Button style 6 gets black digits
    private void applyPositionStyle(int position) {
        // Any other index leaves the digit text color the layout defines.
        if (position==6)
            setButtonTextColor();
    }

    private void setButtonTextColor() {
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

    @Override
    public void onClick(View v) {
        // Each digit key appends its own displayed label, so the stored code is built from the
        // layout's label text. With "123" buffered, pressing 4 gives "1234", and the watcher acts
        // on that fourth character at once.
        switch (v.getId()) {
            case R.id.one_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passEdit.getText().length() < pinLength) {
                    passEdit.append(zeroButton.getText());
                }
                break;

            // Closes without saving anything, so prf_set_pin_code keeps whatever value it had
            // before.
            case R.id.txt_Cancel:
                finish();
                break;
            case R.id.txt_Clear:
                // Resets the dots and the buffer so entry restarts from the first digit.
                clearPin();
                break;
        }
    }

    // Observe the text and length then take corresponding actions.
    private void watchPinInput() {
        passEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires after every buffer change, including each append and the setText("") in
            // clearPin.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Passes the new length, so only the dot at that position is filled; earlier
                    // dots stay filled from earlier calls. Typing three digits calls this with 1,
                    // 2 and 3, filling dots one to three. A length of 0 after Clear matches no
                    // branch.
                    updatePinDots(passEdit.getText().length());
                    if (passEdit.getText().length() == pinLength) {
                        // Saves the first entry so PassCodeButtonConfirmActivity can compare the
                        // second entry against it. The lock-type flags are only set once that
                        // screen confirms.
                        Prefs.setPrefString(getApplicationContext(), "prf_set_pin_code", passEdit.getText().toString());

                        Intent confirmIntent = new Intent(getApplicationContext(), PassCodeButtonConfirmActivity.class);
                        startActivity(confirmIntent);
                        // Finishing removes this screen from the back stack, so leaving the
                        // confirm screen does not come back here.
                        finish();
                    }

                } catch (Exception e) {
                    // Any failure in saving or starting the next screen is printed and swallowed,
                    // so the keypad stays usable.
                    e.printStackTrace();
                }
            }
        });
    }

    // Update the showing dots
    public void updatePinDots(int index) {
        // Values outside 1 to 4 change nothing.
        if (index == 1) {
            // Turn on the first dot
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (index == 2) {
            // Turn on the second dot
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (index == 3) {
            // Turn on the third dot
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (index == 4) {
            // Turn on the forth dot
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all four dots before clearing the text. Once the watcher is attached, the clear
     * triggers afterTextChanged with length 0, which fills no dot.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passEdit.setText("");
    }


    @Override
    public void onBackPressed() {
        // Calls finish explicitly after the default back handling, ending this screen without
        // saving.
        super.onBackPressed();
        finish();
    }



}
