/*
 * Feeds a list of blessing strings to a list view, one text row each. getCount and getView both
 * check for a null list, so an adapter built without data shows nothing.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorreza.drawcard.R;

import java.util.ArrayList;

/**
 * 祝福语列表adapter
 */
public class BlessAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> blessList;

    public BlessAdapter(Context c, ArrayList<String> blessList) {
        this.inflater = LayoutInflater.from(c);
        this.blessList = blessList;
    }

    @Override
    public int getCount() {
        return blessList != null ? blessList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Out of range or with no list, this returns the index itself as an Integer rather than a
        // String, so callers must not cast the result blindly.
        return blessList != null && i < blessList.size() ? blessList.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a new row is inflated and gets its TextView cached in the tag; a recycled row
        // reuses its holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.bless_item_layout, null);
            holder.tv = (TextView) view.findViewById(R.id.bless_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Text is set only for a valid index; otherwise a recycled row keeps the text it last
        // showed.
        if (blessList != null && i < blessList.size()) {
            holder.tv.setText(blessList.get(i));
        }
        return view;
    }

    class ViewHolder {
        TextView tv;
    }
}
