/*
 * Wraps a fragment's content in a LoadingPage. The page asks the subclass for its success view,
 * its reload action and an optional custom empty view, and asks this class for the current load
 * result. Subclasses report the outcome of a fetch through setLoadResult, which stores the
 * matching LoadingResult and has the page check it again. The finishSwipe and stopSwipe helpers
 * end the refresh and load-more animations of a SwipeToLoadLayout; stopSwipe acts only when the
 * subclass has set isRefresh or isLoadMore.
 */
package com.lorreza.drawcard.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreza.drawcard.View.LoadingPage;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public abstract class BaseDataFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    protected boolean isCustomNullDataView;
    protected boolean isRefresh;
    protected boolean isLoadMore;
    private LoadingPage.LoadingResult mResult;
    protected LoadingPage mLoadingPage;


    /**
     * setLoadResult takes this type and unwraps mDataResult for the page.
     */
    public enum Result {
        EMPTY(LoadingPage.LoadingResult.EMPTY),
        SUCCESS(LoadingPage.LoadingResult.SUCCESS),
        ERROR(LoadingPage.LoadingResult.ERROR);

        LoadingPage.LoadingResult mDataResult;

        Result(LoadingPage.LoadingResult result) {
            mDataResult = result;
        }
    }

    @Override
    protected View createFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**
         * 數據的加載混合在loadingpage之中
         */
        mLoadingPage = new LoadingPage(mActivity) {
            @Override
            public View createSuccessView() {
                return getSuccessView();
            }

            @Override
            public LoadingPage.LoadingResult getLoadResult() {
                return getPageLoadResult();
            }

            @Override
            public void reloadData() {
                fragmentReloadData();
            }

            @Override
            public View createNullDataView() {
                // A non-null custom view sets isCustomNullDataView, which showNullDataView reads.
                // Until this runs the flag stays false, and the default empty display is used.
                View inflate = getCustomEmptyView();
                if (inflate != null) {
                    isCustomNullDataView = true;
                } else {
                    inflate = super.createNullDataView();
                }
                return inflate;
            }

            @Override
            protected void showNullDataView(View inflate, LoadingPage.LoadingResult result) {
                if (isCustomNullDataView) {
                    showCustomNullView(inflate, result);
                } else {
                    super.showNullDataView(inflate, result);
                }
            }
        };
        return mLoadingPage;
    }

    protected abstract View getSuccessView();

    protected abstract void fragmentReloadData();

    /**
     * Returns null until setLoadResult has been called.
     */
    protected LoadingPage.LoadingResult getPageLoadResult() {
        return mResult;
    }

    /**
     * mResult is set before checkLoadResult, so any read of getPageLoadResult during the check
     * sees the new value. If this is called before onCreateView, mLoadingPage is still null and no
     * check happens.
     */
    protected void setLoadResult(Result result) {
        this.mResult = result.mDataResult;
        checkLoadResult();
    }


    protected void showCustomNullView(View nullView, LoadingPage.LoadingResult result) {

    }

    protected View getCustomEmptyView() {
        return null;
    }

    public void checkLoadResult() {
        if (mLoadingPage != null) {
            mLoadingPage.checkResult();
        }
    }


    /**
     * Each half checks the layout's own isLoadingMore or isRefreshing state. It therefore works
     * without the isRefresh and isLoadMore flags and accepts a null layout.
     */
    protected void finishSwipe(SwipeToLoadLayout swipeToLoadLayout) {
        finishLoading(swipeToLoadLayout);
        finishRefreshing(swipeToLoadLayout);
    }

    private void finishLoading(SwipeToLoadLayout swipeToLoadLayout) {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void finishRefreshing(SwipeToLoadLayout swipeToLoadLayout) {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }


    /**
     * Needs the subclass to have set isRefresh or isLoadMore. Each flag is cleared when its
     * animation stops, so a second call does nothing.
     */
    @Deprecated
    protected void stopSwipe(SwipeToLoadLayout swipeToLoadLayout) {
        stopRefresh(swipeToLoadLayout);
        stoopLoadMore(swipeToLoadLayout);
    }

    private void stopRefresh(SwipeToLoadLayout swipeToLoadLayout) {
        if (isRefresh && swipeToLoadLayout != null) {
            isRefresh = false;
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    private void stoopLoadMore(SwipeToLoadLayout swipeToLoadLayout) {
        if (isLoadMore && swipeToLoadLayout != null) {
            isLoadMore = false;
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
