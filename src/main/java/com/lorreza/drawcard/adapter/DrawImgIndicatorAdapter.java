/*
 * Draws one dot per pager page and shows the dot at currPos as selected. setParam only stores
 * values, so the owner has to call notifyDataSetChanged before the dots redraw.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorreza.drawcard.R;

/**
 * 涂鸦祝福语图片viewPager下面的adapter
 */
public class DrawImgIndicatorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int num;
    private int currPos;

    public DrawImgIndicatorAdapter(Context c, int num, int currpos) {
        this.inflater = LayoutInflater.from(c);
        this.num = num;
        this.currPos = currpos;
    }

    public void setParam(int num, int currPos) {
        // Passing -1 for either argument keeps its current value, so a caller can change just the
        // selection or just the count.
        if (num != -1)
            this.num = num;
        if (currPos != -1)
            this.currPos = currPos;
    }

    @Override
    public int getCount() {
        return num;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new dot on every call and ignores the recycled view.
        ImageView iv = (ImageView) inflater.inflate(R.layout.indicator_item_layout, null);
        if (currPos == i) {
            iv.setImageResource(R.drawable.img_select);
        } else {
            iv.setImageResource(R.drawable.img_unselect);
        }
        return iv;
    }
}
