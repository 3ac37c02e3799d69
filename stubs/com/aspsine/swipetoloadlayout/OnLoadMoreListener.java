package com.aspsine.swipetoloadlayout;

/**
 * Replacement for the SwipeToLoadLayout library's listener, written from this app's callers:
 * told when a pull up at the bottom starts loading more.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
