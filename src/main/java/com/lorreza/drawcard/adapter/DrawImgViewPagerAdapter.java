/*
 * Pages a set of stamp images into grids of 18 for a ViewPager, with an extra add cell at the end
 * of the last page. Tapping an image decodes it and hands the bitmap to DrawImgCallback. A long
 * press turns on a delete mode shared by all pages, in which close icons remove images from
 * resList. After each removal the pager rebuilds its pages and reports the new page count through
 * the callback, which the constructor also calls once.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.util.ResourcesUtils;
import com.lorreza.drawcard.util.UiUtil;

import java.util.ArrayList;

/**
 * 涂鸦祝福语图片画笔列表的adapter
 */
public class DrawImgViewPagerAdapter extends PagerAdapter implements AdapterView.OnItemLongClickListener {
    private static final int PAGE_NUM = 18;
    /**
     * Holds drawable ids in display order; page p holds indices p*18 through p*18+17.
     */
    private ArrayList<Integer> resList = new ArrayList<Integer>();
    private LayoutInflater inflater;
    private Context context;
    private DrawImgCallback callback;
    private int totalHeight;
    private int bottomHeight;
    private int imgHeight;
    private boolean isDeleteMode = false;

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }

    public DrawImgViewPagerAdapter(Context context, DrawImgCallback callback, int windowHeight) {
        this.context = context;
        this.callback = callback;
        this.totalHeight = windowHeight;
        bottomHeight = UiUtil.dp2px(30f);
        // Each cell is a square one third of the height left after the 30dp bottom strip; at a
        // density of 3, (1200 - 90) / 3 = 370px.
        this.imgHeight = (totalHeight - bottomHeight) / 3;
        inflater = LayoutInflater.from(context);
        // Loads 21 ids, icon_picture0 to icon_picture20, looked up by name.
        for (int i = 0; i <= 20; i++) {
            resList.add(ResourcesUtils.getDrableId(context, "icon_picture" + i));
        }
        // This runs the callback during construction, so the callback must be ready to take a page
        // count before the adapter is assigned anywhere.
        initPageNum();
    }

    private void initPageNum() {
        if (callback != null) {
            callback.setPageNum(getPageNum());
        }
    }

    private int getPageNum() {
        // One page is always added so the add cell has room: 21 images give 21/18 + 1 = 2 pages,
        // and 18 images also give 2, the second holding only the add cell.
        return resList.size() / PAGE_NUM + 1;
    }

    @Override
    public int getCount() {
        return getPageNum();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.i("xcf", "------destroyItem-----position:" + position);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Rebuilds every page on notifyDataSetChanged, so no page keeps stale cells and positions.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.drawimg_viewpager_item, null);
        GridView gridView = (GridView) view.findViewById(R.id.drawimg_viewpager_grid);
        gridView.setAdapter(new GridViewAdapter(position));
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(new MyItemClickListener(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Delete mode is shared by all pages, but only the pressed grid is refreshed; other pages
        // show their close icons once they are rebuilt.
        isDeleteMode = true;
        ((GridViewAdapter) adapterView.getAdapter()).notifyDataSetChanged();
        // Consumed, so the release does not also pick the image.
        return true;
    }

    public interface DrawImgCallback {
        // 页数变化的回调
        void setPageNum(int pageNum);

        // 选中图片后处理
        void setPaintImg(Bitmap bitmap);
    }

    class GridViewAdapter extends BaseAdapter {

        private int currPage;

        public GridViewAdapter(int position) {
            currPage = position;
        }

        @Override
        public int getCount() {
            int count = 0;
            // Full pages have 18 cells. The last page has the leftover images plus the add cell,
            // e.g. 21 % 18 + 1 = 4. A page index past the last yields 0.
            if (currPage < getPageNum() - 1) {
                count = PAGE_NUM;
            } else if (currPage == getPageNum() - 1) {
                // 最后一页多出一个"添加"格子
                count = resList.size() % PAGE_NUM + 1;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            int pos = currPage * PAGE_NUM + i;

            // For the add cell, this returns the cell index instead of a drawable id.
            return pos < resList.size() ? resList.get(pos) : i;
        }

        @Override
        public long getItemId(int i) {
            return currPage * PAGE_NUM + i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.drawimg_viewpager_gridview_item, null);
                holder = new ViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.drawimg_grid_img);
                // The size is set only when a cell is first inflated; recycled cells keep it.
                holder.img.getLayoutParams().width = imgHeight;
                holder.img.getLayoutParams().height = imgHeight;
                holder.close = (ImageView) view.findViewById(R.id.drawimg_grid_close);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            int pos = currPage * PAGE_NUM + i;
            if (pos < resList.size()) {
                holder.img.setImageResource(resList.get(pos));
            } else {
                holder.img.setImageResource(R.drawable.drawimg_add);
            }
            // The add cell never shows a close icon, even in a cell recycled from an image.
            if (isDeleteMode && pos < resList.size()) {
                holder.close.setVisibility(View.VISIBLE);
            } else {
                holder.close.setVisibility(View.GONE);
            }
            // Each bind gets a fresh listener, so the close icon acts on the cell's current global
            // index.
            MyOnclickListener listener = new MyOnclickListener(pos);
            holder.close.setOnClickListener(listener);
            return view;
        }

        class ViewHolder {
            ImageView img;
            ImageView close;
        }

        class MyOnclickListener implements View.OnClickListener {
            private int pos;

            MyOnclickListener(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.drawimg_grid_close:
                        // Removing an image shifts later images left. Refreshing this grid and the
                        // pager, which returns POSITION_NONE, rebuilds the pages so each cell's
                        // index matches resList again. initPageNum then reports any drop in the
                        // page count.
                        resList.remove(pos);
                        GridViewAdapter.this.notifyDataSetChanged();
                        DrawImgViewPagerAdapter.this.notifyDataSetChanged();
                        initPageNum();
                        break;
                    case R.id.drawimg_grid_img:
                        if (callback != null) {
                            callback.setPaintImg(BitmapFactory.decodeResource(context.getResources(), resList.get(pos)));
                        }
                        break;
                }
            }

        }
    }


    class MyItemClickListener implements AdapterView.OnItemClickListener {

        int pos;

        MyItemClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Maps the page index and cell to the resList index: pos * 18 + i. The add cell
            // past the last image picks nothing.
            if (callback != null && pos * PAGE_NUM + i < resList.size()) {
                callback.setPaintImg(BitmapFactory.decodeResource(context.getResources(), resList.get(pos * PAGE_NUM + i)));
            }
        }
    }

}
