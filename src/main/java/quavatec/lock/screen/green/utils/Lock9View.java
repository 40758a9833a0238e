package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;

/**
 * 3x3 pattern view of the shape pattern lock. A touch drags from node to node, each node is taken
 * once and a line joins the taken nodes; on lifting, the callback gets the taken nodes as the
 * digits 1-9 (row by row) in the order they were taken. Button9LockView and PhotoLock9View only
 * give other node images.
 */
public class Lock9View extends View {

    public interface PatternCallback {
        void onPatternComplete(String pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF nodeRect = new RectF();
    private final StringBuilder pattern = new StringBuilder();
    private PatternCallback callBack;
    /** [0] a free node, [1] a taken node; either may be null, then a plain circle is drawn. */
    private Bitmap[] nodeImages;
    private float touchX, touchY;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        nodeImages = loadNodeImages(context, new ThemeBitmaps(context));
    }

    /** The shape chosen on the shape set-up screen, its hover image for a taken node. */
    protected Bitmap[] loadNodeImages(Context context, ThemeBitmaps theme) {
        int position = Prefs.getPrefInt(context, Prefs.PREF_SELECTED_PATTERNLOCK_SHAPE_POSITION, 0);
        return new Bitmap[]{theme.getShape(position), theme.getShapeHover(position)};
    }

    public void setCallBack(PatternCallback callBack) {
        this.callBack = callBack;
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float nodeX(int node) {
        return (getWidth() - 3 * cellSize()) / 2 + (node % 3 + 0.5f) * cellSize();
    }

    private float nodeY(int node) {
        return (getHeight() - 3 * cellSize()) / 2 + (node / 3 + 0.5f) * cellSize();
    }

    /** Takes the node under (x, y), if there is one and it is not taken yet. */
    private void take(float x, float y) {
        float radius = cellSize() * 0.35f;
        for (int node = 0; node < 9; node++) {
            char digit = (char) ('1' + node);
            if (Math.hypot(x - nodeX(node), y - nodeY(node)) <= radius && pattern.indexOf(String.valueOf(digit)) < 0) {
                pattern.append(digit);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.setLength(0);
                // Callers listen for clicks to know a pattern is being drawn (the service stops paging).
                performClick();
                take(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    take(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                take(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                if (pattern.length() > 0 && callBack != null) {
                    callBack.onPatternComplete(pattern.toString());
                }
                pattern.setLength(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                pattern.setLength(0);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() * 0.35f;
        paint.setStrokeWidth(cellSize() / 20);
        for (int i = 0; i < pattern.length(); i++) {
            int node = pattern.charAt(i) - '1';
            float endX = touchX, endY = touchY;
            if (i + 1 < pattern.length()) {
                endX = nodeX(pattern.charAt(i + 1) - '1');
                endY = nodeY(pattern.charAt(i + 1) - '1');
            }
            canvas.drawLine(nodeX(node), nodeY(node), endX, endY, paint);
        }
        for (int node = 0; node < 9; node++) {
            boolean taken = pattern.indexOf(String.valueOf((char) ('1' + node))) >= 0;
            Bitmap image = nodeImages[taken ? 1 : 0];
            if (image != null) {
                nodeRect.set(nodeX(node) - radius, nodeY(node) - radius, nodeX(node) + radius, nodeY(node) + radius);
                canvas.drawBitmap(image, null, nodeRect, null);
            } else {
                paint.setStyle(taken ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                canvas.drawCircle(nodeX(node), nodeY(node), radius, paint);
            }
        }
    }
}
