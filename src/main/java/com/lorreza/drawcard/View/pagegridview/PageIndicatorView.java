/*
 * Draws count dots of radius 4dp spaced 14dp apart, centred horizontally and vertically, with the
 * current one highlighted. setPages stores the pair and triggers a redraw.
 */
package com.lorreza.drawcard.View.pagegridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred; the current page's dot is red, the others grey.
 */
public class PageIndicatorView extends View {

    private int count;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used for the height, the spacing and the radius.
     */
    private final float density = getResources().getDisplayMetrics().density;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows count dots with the one at current marked. */
    public void setPages(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec. Height asks for 16dp but gives way to an exact or
        // smaller limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 14 * density;
        // Left edge chosen so the row is centred: three dots span 28dp, so the first sits 14dp
        // left of centre. With count 0 nothing is drawn, and a current outside 0..count-1 leaves
        // every dot grey.
        float x = (getWidth() - (count - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFE0483E : Color.LTGRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, 4 * density, paint);
        }
    }
}
