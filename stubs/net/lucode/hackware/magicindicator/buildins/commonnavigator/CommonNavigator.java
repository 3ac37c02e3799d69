package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Small replacement for the MagicIndicator library's navigator, written from this app's callers:
 * the adapter's titles in a row that scrolls when they don't fit (in adjust mode they share the
 * width evenly), with the adapter's indicator laid over them. The pager's events select a title,
 * blend the title colours and move the indicator.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScroll;
    private final LinearLayout mTitles;
    private IPagerIndicator mIndicator;
    private int mCount;
    private boolean mAdjustMode;
    /**
     * Smooth scroll and follow touch both start false here, unlike the library's navigator, where
     * both default to true.
     */
    private boolean mSmoothScroll;
    private boolean mFollowTouch;

    public CommonNavigator(Context context) {
        super(context);
        mScroll = new HorizontalScrollView(context);
        mScroll.setHorizontalScrollBarEnabled(false);
        mScroll.setFillViewport(true);
        addView(mScroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTitles = new LinearLayout(context);
    }

    /** Set before setAdapter. */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /** Whether selecting a page scrolls the row smoothly or jumps. */
    public void setSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

    /** Whether the row scrolls along while the pager is dragged. */
    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    /** Builds the row from the adapter and selects the first page. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mCount = adapter.getCount();
        for (int i = 0; i < mCount; i++) {
            mTitles.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(mAdjustMode ? 0 : LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT, mAdjustMode ? 1 : 0));
        }
        mIndicator = adapter.getIndicator(getContext());
        FrameLayout content = new FrameLayout(getContext());
        content.addView(mTitles, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.addView((View) mIndicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScroll.addView(content,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        onPageSelected(0);
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < mCount; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitles.getChildAt(i);
            if (i == position) {
                title.onSelected(i, mCount);
            } else {
                title.onDeselected(i, mCount);
            }
        }
        show(position, 0);
        scrollRow(position, 0, mSmoothScroll);
    }

    /** The pager shows page position and, by offset, the next one. */
    public void onPageScrolled(int position, float offset) {
        show(position, offset);
        if (mFollowTouch) {
            scrollRow(position, offset, false);
        }
    }

    private void show(int position, float offset) {
        for (int i = 0; i < mCount; i++) {
            ((IPagerTitleView) mTitles.getChildAt(i)).onEnter(i, mCount,
                    i == position ? 1 - offset : i == position + 1 ? offset : 0);
        }
        mIndicator.onPageScrolled(mTitles.getChildAt(position), mTitles.getChildAt(position + 1),
                offset);
    }

    /** Scrolls the row so the point between the two titles the pager shows is in the middle. */
    private void scrollRow(int position, float offset, boolean smooth) {
        View from = mTitles.getChildAt(position);
        View to = mTitles.getChildAt(position + 1);
        float centre = (from.getLeft() + from.getRight()) / 2f;
        if (to != null) {
            centre += ((to.getLeft() + to.getRight()) / 2f - centre) * offset;
        }
        int x = (int) centre - mScroll.getWidth() / 2;
        if (smooth) {
            mScroll.smoothScrollTo(x, 0);
        } else {
            mScroll.scrollTo(x, 0);
        }
    }
}
