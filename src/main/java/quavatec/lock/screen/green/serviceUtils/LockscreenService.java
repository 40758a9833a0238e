package quavatec.lock.screen.green.serviceUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import quavatec.lock.screen.green.utils.AppPrefs;
import quavatec.lock.screen.green.utils.LockscreenController;

/**
 * Runs while the lock is set up. The screen-off broadcast only reaches receivers registered at run
 * time, so this service holds one; each screen-off shows the lock view while the lock is on.
 */
public class LockscreenService extends Service {

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The lock flag is read on each broadcast, so switching the lock off stops the view
            // even while this service still runs.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                    && AppPrefs.getBoolean(LockscreenController.EXTRA_LOCK)) {
                startService(new Intent(context, NewLockscreenViewService.class));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A restart by the system skips LockscreenController, so the prefs are opened here too.
        AppPrefs.init(this);
        // Paired with unregisterReceiver in onDestroy, so each service instance holds exactly one
        // registration.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: after being killed, the system recreates the service, which registers again in
        // onCreate. The null intent of such a restart is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
