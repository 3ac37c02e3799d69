package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Replacement for the MagicIndicator library's line indicator, written from this app's callers: a
 * line along the bottom under the selected title, as wide as the title or, in MODE_EXACTLY, a
 * fixed short width centred under it; it slides along while the pager moves.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * This is 1 here, while the library's MODE_EXACTLY is 2 and its 1 is MODE_WRAP_CONTENT.
     */
    public static final int MODE_EXACTLY = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mMode;
    private View mFrom;
    private View mTo;
    private float mFraction;

    public LinePagerIndicator(Context context, int color) {
        super(context);
        mPaint.setColor(color);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    @Override
    public void onPageScrolled(View from, View to, float fraction) {
        mFrom = from;
        mTo = to == null ? from : to;
        mFraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrom == null) {
            return;
        }
        float left = mFrom.getLeft() + (mTo.getLeft() - mFrom.getLeft()) * mFraction;
        float right = mFrom.getRight() + (mTo.getRight() - mFrom.getRight()) * mFraction;
        if (mMode == MODE_EXACTLY) {
            // The line is a fixed 20dp wide and 3dp high, where the library takes these from
            // setLineWidth and setLineHeight.
            float centre = (left + right) / 2, half = 10 * mDensity;
            left = centre - half;
            right = centre + half;
        }
        canvas.drawRect(left, getHeight() - 3 * mDensity, right, getHeight(), mPaint);
    }
}
