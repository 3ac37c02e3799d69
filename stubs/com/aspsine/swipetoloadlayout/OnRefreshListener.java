package com.aspsine.swipetoloadlayout;

/**
 * Replacement for the SwipeToLoadLayout library's listener, written from this app's callers:
 * told when a pull down at the top starts a refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
