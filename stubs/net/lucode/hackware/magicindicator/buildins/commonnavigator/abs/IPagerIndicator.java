package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * Replacement for the MagicIndicator library's indicator interface, written from this app's
 * callers. The indicator is a View laid over the row of titles, in the same coordinates.
 */
public interface IPagerIndicator {
    /** The pager shows from's page and, by fraction, to's page (to is null at the last page). */
    void onPageScrolled(View from, View to, float fraction);
}
