/*
 * Collects a recovery password and hands the user on to the settings screen once it is saved.
 */
package quavatec.lock.screen.green.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.utils.Prefs;

public class ForgetPwdRecoveryActivity extends AppCompatActivity {

    EditText passwordField;
    Button recoverButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_recovery);



        passwordField = findViewById(R.id.edt_password);
        recoverButton = findViewById(R.id.btn_recover);
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored exactly as typed under prf_set_forget_password, including an empty
                // string.
                Prefs.setPrefString(getApplicationContext(), "prf_set_forget_password", passwordField.getText().toString());
                Intent i = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(i);
                // Finishing after starting SettingActivity removes this screen from the back
                // stack, so Back from settings does not return here.
                finish();
            }
        });
    }
}
