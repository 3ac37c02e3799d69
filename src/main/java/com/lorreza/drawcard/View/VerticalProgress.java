/*
 * Draws a vertical slider and turns touches into a 0..100 value. Both setProgress and a touch
 * store the value and redraw, but only a touch that changes the value calls the PosValueInterface
 * listener. The thumb travels between r and height - r, so it is never clipped at either end.
 */
package com.lorreza.drawcard.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreza.drawcard.dialog.ProgressPopWindow;

/**
 * Vertical slider from 0 at the bottom to 100 at the top: a grey track, a red filled part below a
 * red thumb. Touching or dragging moves the thumb and reports the new value.
 */
public class VerticalProgress extends View {

    /**
     * Slider value. A touch keeps it within 0..100.
     */
    private int progress;
    private ProgressPopWindow.PosValueInterface pvInterface;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalProgress(Context context) {
        super(context);
    }

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setPvInterface(ProgressPopWindow.PosValueInterface pvInterface) {
        this.pvInterface = pvInterface;
    }

    /** Thumb radius: a quarter of the width. */
    private float radius() {
        return getWidth() / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), x = getWidth() / 2f;
        // Maps progress onto the thumb's travel. With height 200 and width 40, r is 10, and
        // progress 50 puts the thumb at 200 - 10 - 180 * 50 / 100 = 100.
        float y = getHeight() - r - (getHeight() - 2 * r) * progress / 100;
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, r, x, getHeight() - r, paint);
        paint.setColor(0xFFE0483E);
        canvas.drawLine(x, y, x, getHeight() - r, paint);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        // Inverse of the onDraw mapping. A touch at y 100 on that 200-high view gives round(90 *
        // 100 / 180) = 50. Touches past either end are clamped on the next line.
        int value = Math.round((getHeight() - r - event.getY()) * 100 / (getHeight() - 2 * r));
        value = Math.max(0, Math.min(100, value));
        // Skipping equal values keeps a drag that stays within one step from calling the listener
        // again and again.
        if (value != progress) {
            setProgress(value);
            if (pvInterface != null) {
                pvInterface.setValue(value);
            }
        }
        // Consumes every event, including ACTION_DOWN, so the move events of a drag keep arriving.
        return true;
    }
}
