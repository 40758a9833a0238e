/*
 * Checks that a created LockscreenService answers a screen-off broadcast by starting
 * NewLockscreenViewService only while the saved EXTRA_LOCK flag is true, and stops answering once
 * destroyed. Each step sets the flag, sends the broadcast through screenOff, then reads the next
 * started service from the application's shadow.
 */
package quavatec.lock.screen.green.serviceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import quavatec.lock.screen.green.utils.AppPrefs;
import quavatec.lock.screen.green.utils.LockscreenController;

@RunWith(RobolectricTestRunner.class)
public class LockscreenServiceTest {

    @Test
    public void screenOffStartsLockViewOnlyWhileLockIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<LockscreenService> service = Robolectric.buildService(LockscreenService.class).create();

        AppPrefs.putBoolean(LockscreenController.EXTRA_LOCK, false);
        screenOff(app);
        // getNextStartedService gives null when no start is queued, and it removes the intent it
        // returns, so each check sees only what the last broadcast caused.
        assertNull(shadowOf(app).getNextStartedService());

        AppPrefs.putBoolean(LockscreenController.EXTRA_LOCK, true);
        screenOff(app);
        assertEquals(NewLockscreenViewService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The flag is still true here, so a start after destroy would mean the service kept
        // listening for screen-off.
        service.destroy();
        screenOff(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void screenOff(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric queues the broadcast's delivery on the main looper. Idling runs it before
        // the caller asserts; without this every check would find no started service, whatever the
        // flag.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
