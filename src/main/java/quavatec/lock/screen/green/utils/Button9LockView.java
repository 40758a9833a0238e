/*
 * Overrides only the node images. It reads the saved button index from Prefs and returns a
 * two-element array from ThemeBitmaps, the plain button first and the hover button second.
 */
package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;

/** Pattern view of the button pattern lock: Lock9View with the button chosen on its set-up screen. */
public class Button9LockView extends Lock9View {

    public Button9LockView(Context context) {
        super(context);
    }

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button9LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Bitmap[] loadNodeImages(Context context, ThemeBitmaps theme) {
        // 0 when no button has been chosen yet.
        int position = Prefs.getPrefInt(context, Prefs.PREF_SELECTED_PATTERNLOCK_BUTTON_POSITION, 0);
        return new Bitmap[]{theme.getButton(position), theme.getButtonHover(position)};
    }
}
