/*
 * Lays items out as pages on a horizontal GridLayoutManager, which fills each column top to
 * bottom. To get row-by-row pages, PageAdapter pads the item count to whole pages and translates
 * every grid position to a list position. The view tracks its own horizontal offset in scrollX
 * from onScrolled and uses it to keep the PageIndicatorView current. It also uses that offset to
 * snap to a page boundary when scrolling stops or a fling is made. setPageSize creates the layout
 * manager the adapter's binding reads.
 */
package com.lorreza.drawcard.View.pagegridview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView paging sideways through pages of rows x columns items, filled row by row. It uses
 * a horizontal grid of rows spans; the adapter pads the last page with hidden cells and maps grid
 * positions to list positions. Scrolling settles on a page, a fling moves one page.
 */
public class PageRecyclerView extends RecyclerView {

    private int rows = 1;
    private int columns = 1;
    private int pageMargin;
    /**
     * Horizontal offset in pixels, summed from onScrolled. Page n starts at n * getWidth().
     */
    private int scrollX;
    private PageIndicatorView indicator;
    /**
     * Flings slower than this are left to the idle snap in onScrollStateChanged.
     */
    private final int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setPageSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        setLayoutManager(new GridLayoutManager(getContext(), rows, GridLayoutManager.HORIZONTAL, false));
    }

    /** Space in pixels between two pages. */
    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    private int pageCount() {
        // Counts padded pages: 12 padded items in pages of 6 give 2, and no adapter gives 0.
        return getAdapter() == null ? 0 : getAdapter().getItemCount() / (rows * columns);
    }

    private void updateIndicator() {
        if (indicator != null && getWidth() > 0) {
            // Nearest page to the offset, capped at the last page. scrollX 1400 on a 1000-wide
            // view marks page 1.
            indicator.setPages(pageCount(), Math.min(Math.round((float) scrollX / getWidth()), pageCount() - 1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout gives the first non-zero width, so the dots appear before any scroll.
        updateIndicator();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        scrollX += dx;
        updateIndicator();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE && getWidth() > 0) {
            // Snaps to the nearest page. At scrollX 1400 with width 1000 it scrolls back by 400,
            // and at 1600 it scrolls forward by 400. Once aligned, the distance is zero.
            smoothScrollBy(Math.round((float) scrollX / getWidth()) * getWidth() - scrollX, 0);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (Math.abs(velocityX) < minFling || getWidth() == 0) {
            return false;
        }
        // scrollX / width is the page at the left edge, and a forward fling targets the next one.
        // At width 1000 and scrollX 1300, forward gives page 2 (scroll 700) and backward gives
        // page 1 (scroll -300).
        int page = scrollX / getWidth() + (velocityX > 0 ? 1 : 0);
        smoothScrollBy(Math.max(0, Math.min(page, pageCount() - 1)) * getWidth() - scrollX, 0);
        // Returning true stops RecyclerView's own fling, so only one page is moved.
        return true;
    }

    public interface CallBack {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        void onItemClickListener(View view, int position);

        void onItemLongClickListener(View view, int position);
    }

    /**
     * Adapter over list; the callback creates and binds the cells and gets the clicks, all with
     * list positions.
     */
    public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Held by reference, and remove changes it in place. As an inner class, the adapter reads
         * rows, columns and pageMargin from the PageRecyclerView it was created through.
         */
        private final List<?> list;
        private final CallBack callBack;

        public PageAdapter(List<?> list, CallBack callBack) {
            this.list = list;
            this.callBack = callBack;
        }

        /** Removes the list's item at position and shows the change. */
        public void remove(int position) {
            list.remove(position);
            // A whole refresh, because one removal shifts every later cell across the grid order
            // and may drop a page.
            notifyDataSetChanged();
        }

        /** List position of the cell at grid position: pages fill row by row. */
        private int listPosition(int position) {
            int inPage = position % (rows * columns);
            // Grid positions run down each column; list positions run along each row. With 2 rows
            // and 3 columns, grid 7 is on page 1 (start 6), row 1, column 0, so its list position
            // is 6 + 3 + 0 = 9.
            return position - inPage + inPage % rows * columns + inPage / rows;
        }

        @Override
        public int getItemCount() {
            int size = rows * columns;
            // Rounds up to whole pages: 7 items in pages of 6 give 12 cells, and an empty list
            // gives 0.
            return (list.size() + size - 1) / size * size;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder = callBack.onCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder's position is unknown during a pending update,
                    // so the click is dropped.
                    if (holder.getAdapterPosition() != NO_POSITION) {
                        callBack.onItemClickListener(v, listPosition(holder.getAdapterPosition()));
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (holder.getAdapterPosition() != NO_POSITION) {
                        callBack.onItemLongClickListener(v, listPosition(holder.getAdapterPosition()));
                    }
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each page is exactly the view's width: columns cells plus half a margin on each side.
            int width = getLayoutManager().getWidth();
            int cell = (width - pageMargin) / columns;
            int column = position % (rows * columns) / rows;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.width = cell;
            lp.leftMargin = column == 0 ? pageMargin / 2 : 0;
            // The last column takes the rest of the width, including the integer-division
            // remainder. Width 1080, margin 20 and 3 columns give cells of 353, a left margin of
            // 10 and a right margin of 11. With one column, both margins go on the same cell.
            lp.rightMargin = column == columns - 1 ? width - columns * cell - pageMargin / 2 : 0;
            int index = listPosition(position);
            // Padding cells stay INVISIBLE so they still take their space and keep the page width.
            // Only real items are bound.
            holder.itemView.setVisibility(index < list.size() ? VISIBLE : INVISIBLE);
            if (index < list.size()) {
                callBack.onBindViewHolder(holder, index);
            }
        }
    }
}
