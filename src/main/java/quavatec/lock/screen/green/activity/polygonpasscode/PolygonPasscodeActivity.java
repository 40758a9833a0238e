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

/**
 * Screen for choosing a new four-digit code on a ten-key polygon keypad. Once four digits are
 * entered, the code is stored and the confirm screen opens.
 */
public class PolygonPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CirclePinLockActivity_";
    public static final int pin_length = 4;
    int backgroundImagePosition;
    BackgroundLoader imageHelper;
    EditText pinCodeEditText;
    RelativeLayout pinCodeLayout;
    ImageView[] pinDots = new ImageView[10];
    ImageView pinRound1;
    ImageView pinRound2;
    ImageView pinRound3;
    ImageView pinRound4;
    int position;
    int screenHeight;
    int screenWidth;
    ThemeBitmaps themeBitmaps;
    TextView txtBack;
    TextView txtCancel;
    ImageView[] vec_int_image = new ImageView[10];
    ImageView vec_int_imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_polygon_pass_code);
        // Screen width must be read before setupImageData(), because the key size and offsets are
        // chosen from it.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = AppConstants.padWidth(metrics.widthPixels);
        this.screenHeight = metrics.heightPixels;
        this.imageHelper = new BackgroundLoader(this);
        this.themeBitmaps = new ThemeBitmaps(this);
        // Views must be found before setupImageData() adds keys to pinCodeLayout and fills
        // vec_int_imageView.
        setupViews();
        setupImageData();
    }

    private void setupViews() {
        this.pinCodeLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_lock);
        this.pinCodeEditText = (EditText) findViewById(R.id.edt_circle_pin_code);
        // 8 is View.GONE. The field holds the digits entered so far but is never shown.
        this.pinCodeEditText.setVisibility(8);
        this.txtBack = (TextView) findViewById(R.id.txt_Clear);
        this.txtCancel = (TextView) findViewById(R.id.txt_Cancel);
        this.vec_int_imageView = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);
        this.txtBack.setOnClickListener(this);
        this.txtCancel.setOnClickListener(this);
        this.pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        this.pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        this.pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        this.pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);
    }

    /**
     * Builds two stacked layers of ten views with the same ids 0..9. The picture layer (pinDots)
     * is added first, so the clickable key layer (vec_int_image) is drawn above it.
     */
    private void setupImageData() {
        this.vec_int_imageView.setImageBitmap(this.imageHelper.getBackgroundBitmap());
        this.backgroundImagePosition = Prefs.getPrefInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        for (int i = 0; i < this.pinDots.length; i++) {
            this.pinDots[i] = new ImageView(this);
            this.pinDots[i].setId(i);
            this.pinDots[i].setTag(Integer.valueOf(i));
            // Each of the pad widths 540, 720 and 1080 pixels gets a size and offset.
            if (this.screenWidth == 720) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                // Each offset array needs at least ten entries, one per key index.
                layoutParams.setMargins(AppConstants.POLYGON_KEY_X_720[i], AppConstants.POLYGON_KEY_Y_720[i], 0, 0);
                this.pinDots[i].setLayoutParams(layoutParams);
            }
            if (this.screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(210, 210);
                layoutParams2.setMargins(AppConstants.POLYGON_KEY_X_1080[i], AppConstants.POLYGON_KEY_Y_1080[i], 0, 0);
                this.pinDots[i].setLayoutParams(layoutParams2);
            }
            if (this.screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(75, 75);
                layoutParams3.setMargins(AppConstants.POLYGON_KEY_X_540[i], AppConstants.POLYGON_KEY_Y_540[i], 0, 0);
                this.pinDots[i].setLayoutParams(layoutParams3);
            }
            this.pinCodeLayout.addView(this.pinDots[i]);
        }
        // An array with more than ten entries would index past pinDots. A null entry leaves that
        // dot without an image.
        String[] uriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        if (uriPaths.length > 0) {
            for (int i = 0; i < uriPaths.length; i++) {
                if (uriPaths[i] == null) {
                    this.pinDots[i].setImageResource(0);
                } else {
                    // Stored picture cut to the selected polygon shape
                    Bitmap mask = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(uriPaths[i])), this.themeBitmaps.getHeartMask(this.backgroundImagePosition));
                    this.pinDots[i].setImageBitmap(mask);
                }
            }
        }
        // getFrames() must return at least ten bitmaps, one per key.
        for (int i2 = 0; i2 < this.vec_int_image.length; i2++) {
            this.vec_int_image[i2] = new ImageView(this);
            ArrayList<Bitmap> frames = this.themeBitmaps.getFrames(this.backgroundImagePosition);
            this.vec_int_image[i2].setImageBitmap(frames.get(i2));
            this.vec_int_image[i2].setBackground(this.themeBitmaps.getShapeHoverStateDrawable(this.backgroundImagePosition));
            // The view id doubles as the digit the key enters. The click switch below relies on
            // ids 0..9 mapping to "0".."9".
            this.vec_int_image[i2].setId(i2);
            this.vec_int_image[i2].setTag(Integer.valueOf(i2));
            this.vec_int_image[i2].setClickable(true);
            if (this.screenWidth == 720) {
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(135, 135);
                layoutParams4.setMargins(AppConstants.POLYGON_KEY_X_720[i2], AppConstants.POLYGON_KEY_Y_720[i2], 0, 0);
                this.vec_int_image[i2].setLayoutParams(layoutParams4);
            }
            if (this.screenWidth == 1080) {
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(210, 210);
                layoutParams5.setMargins(AppConstants.POLYGON_KEY_X_1080[i2], AppConstants.POLYGON_KEY_Y_1080[i2], 0, 0);
                this.vec_int_image[i2].setLayoutParams(layoutParams5);
            }
            if (this.screenWidth == 540) {
                RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(75, 75);
                layoutParams6.setMargins(AppConstants.POLYGON_KEY_X_540[i2], AppConstants.POLYGON_KEY_Y_540[i2], 0, 0);
                this.vec_int_image[i2].setLayoutParams(layoutParams6);
            }
            this.pinCodeLayout.addView(this.vec_int_image[i2]);
            this.vec_int_image[i2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // These two cases only match if a keypad view had one of these ids. Keypad
                        // ids are 0..9, so digits are handled by the cases below.
                        case R.id.txt_Cancel:
                            PolygonPasscodeActivity.this.finish();
                            break;
                        case R.id.txt_Clear:
                            PolygonPasscodeActivity.this.txtClear();
                            break;
                        case 0:
                            // Caps entry at four digits. Later taps are ignored, but the progress
                            // update below still runs.
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("0");
                                break;
                            }
                            break;
                        case 1:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("1");
                                break;
                            }
                            break;
                        case 2:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("2");
                                break;
                            }
                            break;
                        case 3:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("3");
                                break;
                            }
                            break;
                        case 4:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("4");
                                break;
                            }
                            break;
                        case 5:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("5");
                                break;
                            }
                            break;
                        case 6:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("6");
                                break;
                            }
                            break;
                        case 7:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("7");
                                break;
                            }
                            break;
                        case 8:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("8");
                                break;
                            }
                            break;
                        case 9:
                            if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() < 4) {
                                PolygonPasscodeActivity.this.pinCodeEditText.append("9");
                                break;
                            }
                            break;
                    }
                    // Runs after every tap, so the indicator for the current length is filled even
                    // when no digit was added.
                    PolygonPasscodeActivity.this.pinCode(PolygonPasscodeActivity.this.pinCodeEditText.getText().length());
                    // At four digits the code is saved before moving on. This screen finishes, so
                    // returning from the confirm screen does not land back here.
                    if (PolygonPasscodeActivity.this.pinCodeEditText.getText().length() == 4) {
                        Prefs.setPrefString(PolygonPasscodeActivity.this.getApplicationContext(), "prf_set_polygon_pin_code", PolygonPasscodeActivity.this.pinCodeEditText.getText().toString());
                        Intent intent = new Intent(PolygonPasscodeActivity.this.getApplicationContext(), PolygonPasscodeConfirmActivity.class);
                        // The entered code is passed to the confirm screen under the key
                        // "CirclePin".
                        intent.putExtra("CirclePin", PolygonPasscodeActivity.this.pinCodeEditText.getText().toString());
                        PolygonPasscodeActivity.this.startActivity(intent);
                        PolygonPasscodeActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Reads an array stored as a "<key>_size" count plus entries "<key>_0", "<key>_1", and so on.
     * A missing count gives an empty array, and a missing entry gives null at that index.
     */
    public String[] loadStringArray(String str, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferencename", 0);
        int i = sharedPreferences.getInt(str + "_size", 0);
        String[] values = new String[i];
        for (int i2 = 0; i2 < i; i2++) {
            values[i2] = sharedPreferences.getString(str + "_" + i2, null);
        }
        return values;
    }

    /**
     * Fills only the indicator for the given count. Earlier ones stay filled from earlier taps,
     * and a count of 0 or above 4 changes nothing. For example, a count of 3 fills pinRound3.
     */
    public void pinCode(int i) {
        if (i == 1) {
            this.pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (i == 2) {
            this.pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (i == 3) {
            this.pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (i == 4) {
            this.pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties all four indicators and the entered digits, so the next tap starts again at count 1.
     */
    public void txtClear() {
        this.pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        this.pinCodeEditText.setText("");
    }

    @Override
    public void onClick(View view) {
        // Handles only the Cancel and Clear labels. Any other id falls into the empty branch and
        // is ignored.
        int id = view.getId();
        if (id == R.id.txt_Cancel) {
            finish();
        } else if (id != R.id.txt_Clear) {
        } else {
            txtClear();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity, so the extra finish() call
        // adds nothing further.
        super.onBackPressed();
        finish();
    }
}
