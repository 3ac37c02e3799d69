package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;

/**
 * Replacement for the MagicIndicator library's colour-blending title, written from this app's
 * callers: its colour follows the pager, from the normal to the selected colour as its page comes
 * into view. Subclasses may take over onSelected/onDeselected; the colour still follows.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float fraction) {
        setTextColor(ColorUtils.blendARGB(mNormalColor, mSelectedColor, fraction));
    }
}
