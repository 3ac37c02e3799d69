package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Replacement for the MagicIndicator library's adapter, written from this app's callers: supplies
 * the title views and the indicator of a CommonNavigator.
 */
public abstract class CommonNavigatorAdapter {
    /**
     * Unlike the library's adapter, there is no notifyDataSetChanged, so the navigator reads this
     * adapter only once, in setAdapter.
     */
    public abstract int getCount();

    /** Must return a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** Must return a View. */
    public abstract IPagerIndicator getIndicator(Context context);
}
