/*
 * Pager tab title that keeps the base class's color change on selection and switches its text
 * between 14sp when selected and 12sp when deselected.
 */
package com.lorreza.drawcard.View;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class HomePagerTitleView extends ColorTransitionPagerTitleView {
    public HomePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }
}
