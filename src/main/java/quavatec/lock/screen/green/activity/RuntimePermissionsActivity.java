/*
 * Base activity that requests runtime permissions and reports the result to the subclass through
 * onPermissionsGranted or onPermissionsDenied, passing the request code back.
 * requestPermissionsIfNeeded drops permissions already held and calls onPermissionsGranted
 * directly when none remain; otherwise the system dialog runs and onRequestPermissionsResult
 * decides. On any refusal a snackbar offers a link to the app's settings page before the denial
 * callback runs.
 */
package quavatec.lock.screen.green.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quavatec.lock.screen.green.R;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public static final int PERMISSION_REQUEST_CODE = 200;

    abstract public void onPermissionsGranted(int requestCode);
    abstract public void onPermissionsDenied(int requestCode);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted is 0 and denied is -1, so the sum is 0 only when every entry is granted: [0, 0]
        // gives 0, [0, -1] gives -1. An empty array, as from an interrupted request, also sums to
        // 0, which is why the length is checked too.
        int total = 0;
        for (int result : grantResults) {
            total += result;
        }

        if (grantResults.length > 0 && total == 0){
            onPermissionsGranted(requestCode);
        } else {
            // onPermissionsDenied comes after show inside the try, so an exception while building
            // the snackbar is printed and the denial callback is skipped.
            try {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Please enable all permissions from app settings.", Snackbar.LENGTH_LONG)
                        .setAction("SETTING", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings
                                // page as a separate task kept out of history and the recents
                                // list.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        })
                        .setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.CYAN);
                snackbar.show();
                onPermissionsDenied(requestCode);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Example: asking for three permissions with one already held sends only the other two to the
     * system dialog; the request code then comes back in onRequestPermissionsResult.
     */
    public void requestPermissionsIfNeeded(String [] permissions, int requestCode){
        String [] deniedPermissions = filterDeniedPermissions(permissions);
        if (deniedPermissions.length!=0){
            int granted = 0;
            boolean canAsk = false;

            for (String p : deniedPermissions) {
                // Each filtered entry is checked again; the sum stays non-zero if any of them is
                // still denied, which sends the request.
                granted += ContextCompat.checkSelfPermission(this, p);
                canAsk = canAsk || ActivityCompat.shouldShowRequestPermissionRationale(this, p);
            }
            if (granted != 0){
                // request the permissions that are not granted yet
                ActivityCompat.requestPermissions(this, deniedPermissions, requestCode);
            } else {
                // all permissions granted
                onPermissionsGranted(requestCode);
            }
        } else {
            // all permissions are already granted
            onPermissionsGranted(requestCode);
        }
    }


    /**
     * Returns, in input order, the permissions not currently granted; an empty input gives an
     * empty array.
     */
    public String[] filterDeniedPermissions(String [] permissions){
        List <String> deniedPermissions = new ArrayList<String>();
        for (int i =0; i<permissions.length; i++){
            int result = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]);
            if (result != PackageManager.PERMISSION_GRANTED){
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }


    /**
     * Asks for storage read and write, phone calls, contacts and phone state under
     * PERMISSION_REQUEST_CODE (200).
     */
    public void requestAllPermissions(){
        String [] permissions = { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_CONTACTS,  android.Manifest.permission.READ_PHONE_STATE};
        requestPermissionsIfNeeded(permissions, PERMISSION_REQUEST_CODE);
    }

}
