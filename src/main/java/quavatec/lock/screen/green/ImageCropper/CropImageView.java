/*
 * Keeps one crop frame in picture pixels. setImageBitmap and setAspectRatio both rebuild it
 * through resetFrame. onDraw maps it to view pixels with one fit scale and centring offsets.
 * onTouchEvent maps finger motion back through the same scale. getCroppedImage cuts straight from
 * the frame, so the frame must stay inside the bitmap. resetFrame keeps that by centring a frame
 * no larger than the picture, and drags keep it by clamping each move.
 */
package quavatec.lock.screen.green.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted and centred in the view, with a crop frame over it. The frame is kept
 * in picture pixels; a drag moves it, clamped to the picture.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Only resetFrame and drags change the frame, and both keep it within the bitmap's bounds.
     * drawn is reused on every draw so onDraw allocates nothing.
     */
    private final Rect frame = new Rect();
    private final RectF drawn = new RectF();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private int aspectX;
    private int aspectY;
    /**
     * The view position the frame's last applied move corresponds to, not simply the last touch
     * point.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        // Semi-transparent black, darkening the picture outside the frame.
        shadePaint.setColor(0x99000000);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** A ratio of 0 makes the frame cover the whole picture. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetFrame();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    /** The framed part of the picture, in picture pixels. */
    public Bitmap getCroppedImage() {
        // Needs a bitmap to have been set; the frame's bounds already lie inside it.
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    /** The largest frame of the ratio, centred in the picture. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Cross-multiplying in long compares w/h with aspectX/aspectY without int overflow or
            // division rounding. Example: a 4000x3000 picture with ratio 1080:1920 gives 7,680,000
            // > 3,240,000. The width is then cut to 3000*1080/1920 = 1687, and left =
            // (4000-1687)/2 = 1156.
            if ((long) w * aspectY > (long) h * aspectX) {
                // Math.max keeps at least one pixel for extreme ratios, so createBitmap never gets
                // a zero size.
                w = Math.max(1, (int) ((long) h * aspectX / aspectY));
            } else {
                h = Math.max(1, (int) ((long) w * aspectY / aspectX));
            }
        }
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    /** Picture-to-view scale; the picture is fitted and centred. */
    private float scale() {
        // Fit scale: the smaller of the two ratios. A 1080x1920 view over a 4000x3000 picture
        // gives min(0.27, 0.64) = 0.27. Callers check bitmap for null first.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is zero, which would make the scale zero.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2;
        float dy = (getHeight() - bitmap.getHeight() * s) / 2;
        drawn.set(dx, dy, dx + bitmap.getWidth() * s, dy + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, drawn, null);
        float l = dx + frame.left * s;
        float t = dy + frame.top * s;
        float r = dx + frame.right * s;
        float b = dy + frame.bottom * s;
        // Top and bottom strips span the full width, while left and right strips only span t..b,
        // so no area is shaded twice.
        canvas.drawRect(drawn.left, drawn.top, drawn.right, t, shadePaint);
        canvas.drawRect(drawn.left, b, drawn.right, drawn.bottom, shadePaint);
        canvas.drawRect(drawn.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, drawn.right, b, shadePaint);
        canvas.drawRect(l, t, r, b, framePaint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 place lines at one third and two thirds of the frame.
                float x = l + (r - l) * i / 3;
                float y = t + (b - t) * i / 3;
                canvas.drawLine(x, t, x, b, framePaint);
                canvas.drawLine(l, y, r, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float s = scale();
            // Dividing by the scale turns view pixels into picture pixels. Rounding drops movement
            // under half a picture pixel for this event.
            int moveX = Math.round((event.getX() - lastX) / s);
            int moveY = Math.round((event.getY() - lastY) / s);
            // Each move stays within [-left, bitmapWidth-right], so the frame can touch but never
            // cross the picture's edges.
            moveX = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, moveX));
            moveY = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, moveY));
            frame.offset(moveX, moveY);
            // The anchor advances only by the move actually applied. Rounded-off or clamped motion
            // stays pending, so after dragging past an edge the frame moves back only once the
            // finger returns to it.
            lastX += moveX * s;
            lastY += moveY * s;
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
