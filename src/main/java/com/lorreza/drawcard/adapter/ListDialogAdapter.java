/*
 * Fills a custom dialog's list from a two-row int array in which column k describes item k: row 0
 * holds its left icon and row 1 its text, both as resource ids.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorreza.drawcard.R;

/**
 * 自定义弹出框的adapter
 */
public class ListDialogAdapter extends BaseAdapter {
    static final String TAG = "ListDialogAdapter";

    Context context;
    int[][] mOperateList;
    LayoutInflater inflater;

    public int[][] getmOperateList() {
        return mOperateList;
    }

    /**
     * Only replaces the array; the list updates after the owner calls notifyDataSetChanged.
     */
    public void setmOperateList(int[][] mOperateList) {

        this.mOperateList = mOperateList;
    }

    public ListDialogAdapter(int[][] operateList, Context c) {
        super();
        context = c;
        this.mOperateList = operateList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The item count comes from row 0 alone, so row 1 must be at least as long, or getView
        // throws for the extra items.
        return mOperateList != null ? mOperateList[0].length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon id from row 0, not the text.
        return mOperateList != null ? mOperateList[0][position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) inflater.inflate(
                R.layout.common_list_item,
                null);
        if (mOperateList != null) {
            // 第一行为图标资源,第二行为文字资源
            tv.setCompoundDrawablesWithIntrinsicBounds(
                    mOperateList[0][position],
                    R.color.transparent,
                    R.color.transparent,
                    R.color.transparent);
            tv.setText(
                    mOperateList[1][position]);
        }
        return tv;
    }
}
