/*
 * First step of setting a button pattern: the user draws on Button9LockView, and an attempt
 * shorter than four characters is refused with a toast. An attempt that is long enough is passed
 * as the STR_PATTERN extra to ButtonPatternLockConfirmActivity, and this screen finishes so the
 * confirm screen replaces it. Nothing is saved here; the back button, the cancel text and the
 * system back key all just close the screen.
 */
package quavatec.lock.screen.green.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Button9LockView;

public class ButtonPatternSetActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backgroundImage;
    ImageView backButton;
    Button9LockView patternLockView;

    TextView cancelText;
    BackgroundLoader backgroundLoader;
    int screenWidth, screenHeight;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_set);
        activity = this;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(activity);
        bindViews();
        setupPatternCallback();
    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_ButtonCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternLockView = (Button9LockView) findViewById(R.id.lock_9_view);
        cancelText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Draws the background, then installs the callback, which is the only path forward to
     * confirmation.
     */
    private void setupPatternCallback() {
        backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        try {
            patternLockView.setCallBack(new Button9LockView.PatternCallback() {
                @Override
                public void onPatternComplete(String attempt) {
                    // The check is on the string length: a three-character attempt is refused,
                    // while four or more characters move on.
                    if (attempt.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Hand the entered pattern to the confirmation screen
                        Intent intent = new Intent(getApplicationContext(), ButtonPatternLockConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", attempt);
                        startActivity(intent);
                        // Finishing here means the confirm screen's reset link, which starts this
                        // activity again, opens a new copy rather than returning to one left on
                        // the back stack.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_ButtonCancelSetPattern:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
