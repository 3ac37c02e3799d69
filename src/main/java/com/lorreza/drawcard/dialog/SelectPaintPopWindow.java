/*
 * Shows a narrow popup list of five paint-style icons and reports the chosen row to a
 * PaintStyleCallback before closing. The constructor stores the callback first and then builds the
 * list through the base class's initView, so the click listener can reach the callback.
 */
package com.lorreza.drawcard.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.adapter.SelectPaintAttributeAdapter;

public class SelectPaintPopWindow extends SelectPopWindow {
    PaintStyleCallback callback;


    /**
     * Passes the clicked row index as the style, from 0 to 4 in the order of the drawable array. A
     * null callback just closes the popup.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (SelectPaintPopWindow.this.callback != null) {
                SelectPaintPopWindow.this.callback.setPaintStyle(position);
            }
            SelectPaintPopWindow.this.dismiss();
        }
    };

    public SelectPaintPopWindow(Context context, PaintStyleCallback callback) {
        super(context);
        this.callback = callback;
        setInit(context);
    }

    private void setInit(Context context) {
        // The row order here sets the index the callback receives, so reordering the array changes
        // which style each position means.
        SelectPaintAttributeAdapter adapter = new SelectPaintAttributeAdapter(context, new int[]{R.drawable.paint_normal, R.drawable.paint_blur_normal,
                R.drawable.paint_blur_inner, R.drawable.paint_blur_out, R.drawable.paint_emboss});
        initView(adapter, listener);
    }

    public interface PaintStyleCallback {
        void setPaintStyle(int i);
    }
}
