/*
 * Supplies brush color swatches from Constants.COLORS as square buttons, one per array entry, with
 * two special values drawn as icons instead of colors.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.constant.Constants;
import com.lorreza.drawcard.util.UiUtil;

/**
 * 画笔颜色的adapter
 */
public class ColorSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int width;

    public ColorSelectAdapter(Context c) {
        inflater = LayoutInflater.from(c);
        // The swatch side is one tenth of the screen width less 66dp; at a density of 3 that is
        // (1080 - 198) / 10 = 88px.
        width = (DCApp.getmSWidth() - UiUtil.dp2px(66f)) / 10;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a fresh cell on every call.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.select_color_item, null);
        ImageButton iv = (ImageButton) layout.findViewById(R.id.color_block);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        lp.width = width;
        lp.height = width;
        iv.setLayoutParams(lp);
        // The button is made non-focusable and non-clickable so it does not swallow touches, which
        // lets the grid's own item click fire.
        iv.setFocusable(false);
        iv.setClickable(false);
        // 特殊颜色值表示橡皮擦和调色板
        if (Constants.COLORS[position] == Color.GRAY) {
            iv.setBackgroundResource(R.drawable.eraser);
        } else if (Constants.COLORS[position] == -2) {
            iv.setBackgroundResource(R.drawable.icon_palette);
        } else {
            iv.setBackgroundColor(Constants.COLORS[position]);
        }
        return layout;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw int color, including the gray and -2 markers.
        return Constants.COLORS[position];
    }

    @Override
    public int getCount() {
        return Constants.COLORS.length;
    }
}
