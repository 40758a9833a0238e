// Stand-in for the colour-picker library's ColorPickerView: a row-wise grid of swatches, one per
// hue spread evenly around the colour wheel (full saturation and value); a touch selects one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /** Kept for the callers; every type draws the same swatches here. */
    public enum WHEEL_TYPE {
        /**
         * This stub has only FLOWER, while the library's enum also offers CIRCLE.
         */
        FLOWER
    }

    private static final int COLUMNS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors;
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        colors = new int[Math.max(1, density)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / colors.length, 1f, 1f});
        }
        selectedColor = initialColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int columns() {
        return Math.min(COLUMNS, colors.length);
    }

    private int rows() {
        return (colors.length + columns() - 1) / columns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / columns() * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / columns();
        for (int i = 0; i < colors.length; i++) {
            float cx = (i % columns() + 0.5f) * cell;
            float cy = (i / columns() + 0.5f) * cell;
            if (colors[i] == selectedColor) {
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(cx, cy, cell * 0.45f, paint);
            }
            paint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, cell * 0.36f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = (float) getWidth() / columns();
            int column = (int) (event.getX() / cell);
            int index = (int) (event.getY() / cell) * columns() + column;
            if (column >= 0 && column < columns() && index >= 0 && index < colors.length) {
                selectedColor = colors[index];
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
        return true;
    }
}
