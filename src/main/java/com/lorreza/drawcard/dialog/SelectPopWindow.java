/*
 * Base popup that hosts a ListView with any adapter and click listener, is 45dp wide and as tall
 * as its content, and is anchored near a given view. The constructor prepares the inflater.
 * Subclasses must call initView after it and before show, because the content view is only set in
 * initView.
 */
package com.lorreza.drawcard.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.util.NavigationBarUtil;
import com.lorreza.drawcard.util.UiUtil;

public class SelectPopWindow extends PopupWindow {

    ListView select_listview;
    protected Context mContext;

    private LayoutInflater inflater;

    public SelectPopWindow(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    public void initView(BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener){
        View layout = inflater.inflate(R.layout.select_layout, null);
        select_listview  = (ListView) layout.findViewById(R.id.select_listview);
        select_listview.setAdapter(adapter);
        select_listview.setOnItemClickListener(itemClickListener);
        // An empty background drawable lets the PopupWindow react to outside touches, so tapping
        // outside it dismisses it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(layout);
        this.setWidth(UiUtil.dp2px(45));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.pop_animation);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }

    public void show(View view){
        int [] location = new int[2];
        view.getLocationInWindow(location); //获取在窗口内的坐标
        int left =location[0];//获取x坐标
        // With BOTTOM gravity the y offset counts up from the bottom edge, so the popup sits above
        // the anchor's height plus the navigation bar. The x position matches the anchor's left
        // edge in its window.
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, left, view.getHeight() + NavigationBarUtil.getNavigationBarHeight(mContext));
    }
}
