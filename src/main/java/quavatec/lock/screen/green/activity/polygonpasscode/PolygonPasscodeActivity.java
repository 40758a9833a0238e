/*
 * Lets the user pick a four-digit PIN on a full-screen pad of ten polygon-shaped keys, then hands
 * it to PolygonPasscodeConfirmActivity. onCreate reads the screen size and builds the views, then
 * setupImageData places a picture layer and a clickable key layer at fixed pixel offsets from
 * AppConstants tables. Each key tap appends its digit to a hidden EditText, which is the only
 * store of typed digits, and updateDots fills the matching indicator. At PIN_LENGTH digits the PIN
 * is stored under "prf_set_polygon_pin_code", sent as the "CirclePin" extra, and this screen
 * finishes. Clear resets the dots and the buffer, while Cancel and Back close the screen.
 */
package quavatec.lock.screen.green.activity.polygonpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.Prefs;

public class PolygonPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CirclePinLockActivity_";
    /**
     * Caps every append in the key listener and triggers the hand-off once reached. Only four
     * indicator dots and four updateDots branches exist, so a larger value also needs more dots
     * and branches.
     */
    public static final int PIN_LENGTH = 4;
    /**
     * Read once in setupImageData, it picks the mask, the key frames and the hover drawable from
     * themeBitmaps, so all three always come from the same shape.
     */
    int shapePosition;
    BackgroundLoader backgroundLoader;
    EditText pinCodeEditText;
    RelativeLayout pinCodeLayout;
    /**
     * Index equals digit and view id, and the same holds for digitButtons, so both layers share
     * ids 0 to 9.
     */
    ImageView[] photoViews = new ImageView[10];
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;
    int position;
    int screenHeight;
    int screenWidth;
    ThemeBitmaps themeBitmaps;
    TextView clearText;
    TextView txtCancel;
    ImageView[] digitButtons = new ImageView[10];
    ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_pass_code);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // setupImageData sizes and places keys only when this equals 540, 720 or 1080; any other
        // value adds the twenty views without the size and margins set there.
        this.screenWidth = AppConstants.padWidth(metrics.widthPixels);
        this.screenHeight = metrics.heightPixels;
        this.backgroundLoader = new BackgroundLoader(this);
        this.themeBitmaps = new ThemeBitmaps(this);
        // Views must be found before setupImageData() adds keys to pinCodeLayout and fills
        // backgroundView.
        setupViews();
        setupImageData();
    }

    private void setupViews() {
        this.pinCodeLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_lock);
        this.pinCodeEditText = (EditText) findViewById(R.id.edt_circle_pin_code);
        // The field is never shown or typed into; key taps write to it, and its text length drives
        // the dots and the hand-off.
        this.pinCodeEditText.setVisibility(View.GONE);
        this.clearText = (TextView) findViewById(R.id.txt_Clear);
        this.txtCancel = (TextView) findViewById(R.id.txt_Cancel);
        this.backgroundView = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);
        this.clearText.setOnClickListener(this);
        this.txtCancel.setOnClickListener(this);
        this.pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        this.pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        this.pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        this.pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);
    }

    /**
     * Builds two stacked layers of ten views with the same ids 0..9. The picture layer (photoViews)
     * is added first, so the clickable key layer (digitButtons) is drawn above it.
     */
    private void setupImageData() {
        this.backgroundView.setImageBitmap(this.backgroundLoader.getBackgroundBitmap());
        // With no saved choice the shape at position 0 is used.
        this.shapePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        for (int i = 0; i < this.photoViews.length; i++) {
            this.photoViews[i] = new ImageView(this);
            this.photoViews[i].setId(i);
            this.photoViews[i].setTag(i);
            // Each of the pad widths 540, 720 and 1080 pixels gets a size and offset.
            if (this.screenWidth == 720) {
                // At a 720-pixel pad each key is a 135 by 135 square whose left and top margins
                // come from the _720 tables at the digit's index, so digit 3 uses
                // POLYGON_KEY_X_720[3] and POLYGON_KEY_Y_720[3].
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.POLYGON_KEY_X_720[i], AppConstants.POLYGON_KEY_Y_720[i], 0, 0);
                this.photoViews[i].setLayoutParams(layoutParams);
            }
            if (this.screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.POLYGON_KEY_X_1080[i], AppConstants.POLYGON_KEY_Y_1080[i], 0, 0);
                this.photoViews[i].setLayoutParams(layoutParams);
            }
            if (this.screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.POLYGON_KEY_X_540[i], AppConstants.POLYGON_KEY_Y_540[i], 0, 0);
                this.photoViews[i].setLayoutParams(layoutParams);
            }
            // Pictures are added before any key, which puts them under the keys in drawing order.
            this.pinCodeLayout.addView(this.photoViews[i]);
        }
        // An array with more than ten entries would index past photoViews. A null entry leaves that
        // dot without an image.
        String[] uriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        // An empty array, such as when no size was ever stored, leaves every picture view empty.
        // Otherwise entry i is drawn under the key for digit i.
        if (uriPaths.length > 0) {
            for (int i = 0; i < uriPaths.length; i++) {
                if (uriPaths[i] == null) {
                    this.photoViews[i].setImageResource(0);
                } else {
                    // Stored picture cut to the selected polygon shape
                    Bitmap mask = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(uriPaths[i])), this.themeBitmaps.getHeartMask(this.shapePosition));
                    this.photoViews[i].setImageBitmap(mask);
                }
            }
        }
        for (int i = 0; i < this.digitButtons.length; i++) {
            this.digitButtons[i] = new ImageView(this);
            // The frame list is fetched again on each pass, and frames.get(i) needs at least ten
            // frames, one per digit.
            ArrayList<Bitmap> frames = this.themeBitmaps.getFrames(this.shapePosition);
            this.digitButtons[i].setImageBitmap(frames.get(i));
            // The hover-state drawable sits behind the frame image as the key's background.
            this.digitButtons[i].setBackground(this.themeBitmaps.getShapeHoverStateDrawable(this.shapePosition));
            // This id is the value the switch below reads, so it must stay equal to the digit the
            // key enters.
            this.digitButtons[i].setId(i);
            this.digitButtons[i].setTag(i);
            this.digitButtons[i].setClickable(true);
            if (this.screenWidth == 720) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                layoutParams.setMargins(AppConstants.POLYGON_KEY_X_720[i], AppConstants.POLYGON_KEY_Y_720[i], 0, 0);
                this.digitButtons[i].setLayoutParams(layoutParams);
            }
            if (this.screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                layoutParams.setMargins(AppConstants.POLYGON_KEY_X_1080[i], AppConstants.POLYGON_KEY_Y_1080[i], 0, 0);
                this.digitButtons[i].setLayoutParams(layoutParams);
            }
            if (this.screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                layoutParams.setMargins(AppConstants.POLYGON_KEY_X_540[i], AppConstants.POLYGON_KEY_Y_540[i], 0, 0);
                this.digitButtons[i].setLayoutParams(layoutParams);
            }
            this.pinCodeLayout.addView(this.digitButtons[i]);
            // Each key gets its own listener instance, but all share the same switch on the tapped
            // view's id.
            this.digitButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each digit case appends only while fewer than PIN_LENGTH digits are typed;
                    // with "12" typed, tapping 7 gives "127" and length 3, while a tap at length 4
                    // changes nothing.
                    switch (v.getId()) {
                        case R.id.txt_Cancel:
                            PolygonPasscodeActivity.this.finish();
                            break;
                        case R.id.txt_Clear:
                            PolygonPasscodeActivity.this.txtClear();
                            break;
                        case 0:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("0");
                                break;
                            }
                            break;
                        case 1:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("1");
                                break;
                            }
                            break;
                        case 2:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("2");
                                break;
                            }
                            break;
                        case 3:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("3");
                                break;
                            }
                            break;
                        case 4:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("4");
                                break;
                            }
                            break;
                        case 5:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("5");
                                break;
                            }
                            break;
                        case 6:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("6");
                                break;
                            }
                            break;
                        case 7:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("7");
                                break;
                            }
                            break;
                        case 8:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("8");
                                break;
                            }
                            break;
                        case 9:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < PIN_LENGTH) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("9");
                                break;
                            }
                            break;
                    }
                    // Runs after every tap with the new length, so with three digits pinRound3 is
                    // filled; dots filled by earlier taps stay filled because updateDots never
                    // empties one.
                    PolygonPasscodeActivity.this.updateDots(PolygonPasscodeActivity.this.pinCodeEditText.getText().length());
                    // Reached on the tap that makes the fourth digit. The PIN is stored and also
                    // passed as the extra before the confirm screen starts, and finish() drops
                    // this screen from the back stack so Back on the confirm screen does not
                    // return here.
                    if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() == PIN_LENGTH) {
                        Prefs.setPrefString(PolygonPasscodeActivity.this.getApplicationContext(), "prf_set_polygon_pin_code", PolygonPasscodeActivity.this.pinCodeEditText.getText().toString());
                        Intent intent = new Intent(PolygonPasscodeActivity.this.getApplicationContext(), PolygonPasscodeConfirmActivity.class);
                        intent.putExtra("CirclePin", PolygonPasscodeActivity.this.pinCodeEditText.getText().toString());
                        PolygonPasscodeActivity.this.startActivity(intent);
                        PolygonPasscodeActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Reads a string array kept as a count under key + "_size" and entries under key + "_0", key +
     * "_1" and so on in the "preferencename" file. For key "POLYGON_URI_PATH_ARRAY" with size 2 it
     * reads "POLYGON_URI_PATH_ARRAY_0" and "POLYGON_URI_PATH_ARRAY_1". A missing count gives an
     * empty array, and a missing entry stays null.
     */
    public String[] loadStringArray(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = sharedPreferences.getInt(key + "_size", 0);
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = sharedPreferences.getString(key + "_" + i, null);
        }
        return values;
    }

    /**
     * Fills only the dot at position count and leaves the others as they are, so dots must be
     * filled in order, one call per digit. A count of 0 or above 4 changes nothing; emptying dots
     * is left to txtClear.
     */
    public void updateDots(int count) {
        if (count == 1) {
            this.pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 2) {
            this.pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 3) {
            this.pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 4) {
            this.pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all four dots and the buffer together, so the next key tap starts again at length 0
     * and fills pinRound1.
     */
    public void txtClear() {
        this.pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinCodeEditText.setText("");
    }

    /**
     * Registered on clearText and txtCancel in setupViews, this handler is separate from the key
     * listeners, which are set per key in setupImageData.
     */
    @Override
    public void onClick(View view) {
        // Handles only the Cancel and Clear labels. Any other id is ignored.
        int id = view.getId();
        if (id == R.id.txt_Cancel) {
            finish();
        } else if (id == R.id.txt_Clear) {
            txtClear();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without storing anything, because the PIN is only written once four digits are
        // typed.
        super.onBackPressed();
        finish();
    }
}
