package quavatec.lock.screen.green.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import quavatec.lock.screen.green.utils.DateTimeUpdater;

/**
 * Registered for the time tick while the lock view shows the clock; rewrites time and date.
 */
public class TimeDateReceiver extends BroadcastReceiver {

    private DateTimeUpdater updater;

    public TimeDateReceiver(TextView timeText, TextView dateText) {
        updater = new DateTimeUpdater(timeText, dateText);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any delivered broadcast redraws, because the action is not checked. The filter used at
        // registration decides when this runs.
        updater.updateDisplay();
    }
}
