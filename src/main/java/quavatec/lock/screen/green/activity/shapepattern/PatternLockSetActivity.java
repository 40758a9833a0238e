/*
 * First step of setting a shape pattern: the screen draws the stored background and waits for the
 * pattern view to report a finished pattern. A pattern string of at least four characters is
 * passed to PatternLockConfirmActivity as STR_PATTERN and this screen closes; shorter ones only
 * get a toast. Back and cancel close the screen without saving anything.
 */
package quavatec.lock.screen.green.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Lock9View;

public class PatternLockSetActivity extends Activity implements View.OnClickListener {
    private static final String tagPrefix = "SetPatternLockActivity_";
    ImageView backgroundView;
    TextView cancelPatternText;
    Lock9View patternView;
    int screenWidth;
    int screenHeight;
    BackgroundLoader backgroundLoader;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_set);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundLoader = new BackgroundLoader(this);


        bindViews();
        // Views must be bound first, since setupPatternView sets the background and the callback
        // on them.
        setupPatternView();

    }

    private void bindViews() {
        backgroundView = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        cancelPatternText = (TextView) findViewById(R.id.txt_CancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);

        cancelPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView() {

        backgroundView.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        try {
            patternView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String attempt) {
                    // The check is on string length: an attempt of length 3 is rejected, and one
                    // of length 4 moves on.
                    if (attempt.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PatternLockConfirmActivity.class);
                        intent.putExtra("STR_PATTERN",attempt);
                        startActivity(intent);
                        // finish keeps this screen off the back stack; the confirm screen's reset
                        // link starts a new instance instead.
                        finish();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids just close the screen, since nothing has been stored at this point.
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_CancelSetPattern:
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
