/*
 * Sends the user to the system page for this app's draw-over-other-apps permission and, once they
 * return with it granted, pushes true to the KeyguardHelper visibility subject and closes. If it
 * is still not granted, the activity stays open with no layout set.
 */
package quavatec.lock.screen.green.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import quavatec.lock.screen.green.utils.KeyguardHelper;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ask for the overlay permission
        startActivityForResult(
                new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())),
                123);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 123:
                // canDrawOverlays needs API 23, matching the TargetApi annotation; request code
                // 123 pairs with the one used in onCreate.
                if (Settings.canDrawOverlays(this)) {
                    KeyguardHelper keyguardHelper = KeyguardHelper.getInstance(this);
                    keyguardHelper.getVisibilitySubject().onNext(true);
                    finish();
                }
                break;
        }
    }
}
