package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the PIN digit keys; the set-up screens cast the keys to it.
 */
public class PinLockTextFont extends TextView {

    public PinLockTextFont(Context context) {
        super(context);
    }

    public PinLockTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinLockTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
