/*
 * Lets the user pick an image to paint with, from a popup whose height is a fixed fraction of the
 * screen height. A ViewPager filled by DrawImgViewPagerAdapter shows the images, and a one-row
 * GridView of cells marks the current page. The adapter reports back through DrawImgCallback.
 * setPageNum sizes and refreshes the indicator, and setPaintImg switches the given DrawView to
 * image mode, hands it the bitmap and closes the popup.
 */
package com.lorreza.drawcard.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.adapter.DrawImgIndicatorAdapter;
import com.lorreza.drawcard.adapter.DrawImgViewPagerAdapter;
import com.lorreza.drawcard.util.UiUtil;

public class DrawImgPopWindow extends PopupWindow implements DrawImgViewPagerAdapter.DrawImgCallback{

    /*数据*/
    private Context context;
    private LayoutInflater inflater;
    /**
     * setPaintImg writes this view's drawMode and mBlurPaint.
     */
    private DrawView drawView;
    /**
     * DCApp.getmSHeight() times 0.382, truncated; for example, 1920 gives 733.
     */
    private int windowHeight;
    private DrawImgViewPagerAdapter pagerAdapter;
    /**
     * Stays null until the first setPageNum call creates it.
     */
    private DrawImgIndicatorAdapter indicatorAdapter;

    /*布局*/
    private GridView drawimg_indicator;
    private ViewPager drawimg_viewpager;

    public DrawImgPopWindow(Context context,DrawView drawView) {
        super();
        this.context = context;
        this.drawView = drawView;
        // initData has to run first because initView uses both the inflater and windowHeight.
        initData();
        initView();
    }

    private void initData(){
        inflater = LayoutInflater.from(context);
        windowHeight = (int) (DCApp.getmSHeight()*0.382);
    }

    private void initView() {
        View customView = inflater.inflate(R.layout.drawimg_layout, null);
        drawimg_indicator = (GridView) customView.findViewById(R.id.drawimg_indicator);
        drawimg_viewpager = (ViewPager) customView.findViewById(R.id.drawimg_viewpager);

        // The popup passes itself as the callback, together with the same height it uses for its
        // own window.
        pagerAdapter = new DrawImgViewPagerAdapter(context,this,windowHeight);
        drawimg_viewpager.setAdapter(pagerAdapter);

        drawimg_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected position is updated here, and the page-count argument is
                // passed as -1.
                indicatorAdapter.setParam(-1,position);
                indicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //去掉黑边框
        setBackgroundDrawable(new BitmapDrawable());

        //设置pop的菜单布局
        this.setContentView(customView);

        //解决布局与软键盘重叠问题
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The fixed height matches the value handed to the pager adapter.
        this.setHeight(windowHeight);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }

    public void show(View view){
        // x is 0, so with full width the popup spans the screen. Its bottom sits the anchor's
        // height above the bottom edge, and no navigation-bar height is added.
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, view.getHeight());
    }

    @Override
    public void setPageNum(int num) {
        // Each page gets one indicator column, and the grid is dp2px(15) pixels wide per page, so
        // four pages give 4 × dp2px(15).
        drawimg_indicator.setNumColumns(num);
        drawimg_indicator.getLayoutParams().width = UiUtil.dp2px(15)*num;
        // The first call creates the indicator with page 0 selected. Later calls pass the new
        // count together with the pager's current item.
        if (indicatorAdapter == null){
            indicatorAdapter = new DrawImgIndicatorAdapter(context,num,0);
            drawimg_indicator.setAdapter(indicatorAdapter);
        }else {
            indicatorAdapter.setParam(num,drawimg_viewpager.getCurrentItem());
            indicatorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPaintImg(Bitmap bitmap) {
        // The view is put in image mode and handed the bitmap before the popup closes.
        drawView.drawMode = DrawView.MODE_IMAGE;
        drawView.mBlurPaint.initParams(bitmap);
        this.dismiss();
    }
}
