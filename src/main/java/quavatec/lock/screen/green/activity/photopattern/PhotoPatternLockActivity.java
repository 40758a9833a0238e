/*
 * First step of setting the photo pattern: the user draws a pattern on the 9-dot view. A pattern
 * string shorter than four characters gets a toast and can be redrawn. A longer one is passed to
 * PhotoPatternConfirmActivity in the "STR_PATTERN" extra, and this screen closes. The back and
 * cancel controls close the screen without saving anything.
 */
package quavatec.lock.screen.green.activity.photopattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.PhotoLock9View;

public class PhotoPatternLockActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SetPatternLockActivity_";
    TextView cancelText;
    ImageView background, backButton;
    PhotoLock9View patternView;
    BackgroundLoader backgroundLoader;
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_lock);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundLoader = new BackgroundLoader(this);
        bindViews();
        setupPatternView();
    }

    private void bindViews(){
        background = findViewById(R.id.img_PhotoPatternLockSet_Background);
        cancelText = findViewById(R.id.txt_PhotoCancelSetPattern);
        backButton = findViewById(R.id.btn_back);
        patternView = findViewById(R.id.lock_9_view);

        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupPatternView(){
        background.setImageBitmap(backgroundLoader.getBackgroundBitmap());
        try {

            patternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {

                    // The check is on the length of the pattern string: a result of three
                    // characters is rejected, and one of four or more goes on to confirmation.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        Intent intent = new Intent(getApplicationContext(), PhotoPatternConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", pattern);
                        startActivity(intent);
                        // Finishing here means back from the confirm screen does not return to
                        // this one; its reset text opens a new instance instead.
                        finish();

                    }

                }
            });

        }
        catch (Exception er){

            Log.e(TAG, er+"");

        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Goes through onBackPressed, so the back button and the system back key close the
                // screen the same way.
                onBackPressed();
                break;
            case R.id.txt_PhotoCancelSetPattern:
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
