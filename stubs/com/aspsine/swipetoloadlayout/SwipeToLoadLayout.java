package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Small replacement for the SwipeToLoadLayout library, written from this app's callers. It wraps
 * the child with id swipe_target: pulling that child down while it is at its top starts a refresh,
 * pulling it up while it is at its bottom starts loading more. The child stays moved aside, with a
 * spinner in the gap, until setRefreshing(false) or setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {
    private final int mSlop;
    /** How far the child must be pulled to start, and how far it stays moved while busy. */
    private final int mSpace;
    private final ProgressBar mProgress;
    private View mTarget;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;

    /**
     * Only the swipe_target child is looked for. The library also expects header and footer
     * children (swipe_refresh_header, swipe_load_more_footer) and reads swipe attributes from
     * attrs. This stub draws its own spinner and ignores those attributes.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpace = (int) (56 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        // Added before the inflated children, so it sits under the target and shows in the gap.
        addView(mProgress, new LayoutParams(mSpace, mSpace, Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = findViewById(getResources().getIdentifier("swipe_target", "id",
                getContext().getPackageName()));
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Passing true here only moves the target and shows the spinner; it never calls the listener.
     * In the library, setRefreshing(true) and setLoadingMore(true) start the work and call
     * onRefresh or onLoadMore.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        settle();
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        settle();
    }

    /** Which way a drag of dy pulls the target: 1 down, -1 up, 0 not at all. */
    private int pullDirection(float dy) {
        if (mRefreshing || mLoadingMore || Math.abs(dy) <= mSlop) {
            return 0;
        }
        if (dy > 0) {
            return mRefreshEnabled && mRefreshListener != null
                    && !mTarget.canScrollVertically(-1) ? 1 : 0;
        }
        return mLoadMoreListener != null && !mTarget.canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mPull = pullDirection(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    /** Gets the touch once intercepted, or from its start when no child took it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float dy = ev.getY() - mDownY;
        if (mPull == 0 && action == MotionEvent.ACTION_MOVE) {
            mPull = pullDirection(dy);
        }
        if (mPull == 0) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Half the finger's travel past the slop, never the other way.
            mTarget.setTranslationY(mPull * Math.max(0, mPull * dy - mSlop) / 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean start = Math.abs(mTarget.getTranslationY()) >= mSpace;
            int pull = mPull;
            mPull = 0;
            if (!start) {
                settle();
            } else if (pull > 0) {
                setRefreshing(true);
                mRefreshListener.onRefresh();
            } else {
                setLoadingMore(true);
                mLoadMoreListener.onLoadMore();
            }
        }
        return true;
    }

    /** Moves the target to where the current state wants it, the spinner into the gap. */
    private void settle() {
        int y = mRefreshing ? mSpace : mLoadingMore ? -mSpace : 0;
        LayoutParams lp = (LayoutParams) mProgress.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | (y < 0 ? Gravity.BOTTOM : Gravity.TOP);
        mProgress.setLayoutParams(lp);
        mProgress.setVisibility(y == 0 ? GONE : VISIBLE);
        mTarget.animate().translationY(y);
    }
}
