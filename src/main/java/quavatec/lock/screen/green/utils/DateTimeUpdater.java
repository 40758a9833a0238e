package quavatec.lock.screen.green.utils;

import android.text.format.DateFormat;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time (in the phone's 12 or 24 hour setting) and date into two views.
 */
public class DateTimeUpdater {

    private TextView timeText;
    private TextView dateText;

    public DateTimeUpdater(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    public void updateDisplay() {
        Date now = new Date();
        String timePattern = DateFormat.is24HourFormat(timeText.getContext()) ? "HH:mm" : "hh:mm";
        timeText.setText(new SimpleDateFormat(timePattern, Locale.getDefault()).format(now));
        dateText.setText(new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(now));
    }
}
