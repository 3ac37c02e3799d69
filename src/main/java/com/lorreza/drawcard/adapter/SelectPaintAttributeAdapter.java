/*
 * Shows one small icon per drawable resource ID in the given array, each row inflated from
 * check_mode_item with its image forced to 25 dp square.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.util.UiUtil;

public class SelectPaintAttributeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Drawable resource IDs: row i shows attributeArray[i], and the array length sets the row
     * count.
     */
    private int[] attributeArray;
    private Context mContext;


    public SelectPaintAttributeAdapter(Context c, int[] array) {
        mContext = c;
        inflater = LayoutInflater.from(c);
        attributeArray = array;
    }

    @Override
    public int getCount() {

        return attributeArray.length;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Every call inflates a new row, replacing convertView. The image is sized to 25 dp by 25 dp
     * before its drawable is set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.check_mode_item, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);

        // This cast holds only while imageView's parent in check_mode_item is a RelativeLayout;
        // any other parent throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = UiUtil.dp2px(25);
        params.height = params.width;
        imageView.setLayoutParams(params);

        imageView.setImageResource(attributeArray[position]);
        return convertView;
    }

}
