/*
 * Shows a full-width popup grid of preset colours and turns a tap into a paint colour. Tapping a
 * preset writes it to the shared RecordPaintInstance colour and then reports it through
 * SelectColorCallback. The entry whose value is -2 instead opens a ColorPickerDialog that starts
 * from the current shared colour. The picker's result goes through the same write-then-report
 * steps, and the grid popup is dismissed after either kind of tap.
 */
package com.lorreza.drawcard.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.View.colorpick.ColorPickerDialog;
import com.lorreza.drawcard.adapter.ColorSelectAdapter;
import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.constant.Constants;
import com.lorreza.drawcard.util.NavigationBarUtil;

public class ColorPopWindow extends PopupWindow {

    /*数据*/
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; both selection paths check it before reporting a colour.
     */
    private SelectColorCallback callback;
    public interface SelectColorCallback{
        public void selectColor(int color);
    }

    /*布局*/
    private ColorPickerDialog cpDialog;	// 自定义颜色选择的dialog

    public ColorPopWindow(Context context,SelectColorCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        // initView inflates through the inflater, so it has to run after the inflater is assigned.
        initView();
    }

    private void initView() {
        View customView = inflater.inflate(R.layout.select_color_dialog, null);
        GridView gv = (GridView) customView.findViewById(R.id.select_color_gridview);
        gv.setAdapter(new ColorSelectAdapter(context));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into Constants.COLORS, so the
                // grid must list its entries in that array's order.
                if (Constants.COLORS[position] == -2){
                    //自定义颜色
                    showCPDialog(null);
                }else {
                    // The shared instance is written before the callback runs, so a callback that
                    // reads RecordPaintInstance already sees the new colour.
                    RecordPaintInstance.getInstance().color = Constants.COLORS[position];
                    if (callback != null){
                        callback.selectColor(Constants.COLORS[position]);
                    }
                }
                // This runs on both branches; the picker opened above is a separate dialog and is
                // not part of this popup's content.
                dismiss();
            }
        });

        //去掉黑边框
        setBackgroundDrawable(new BitmapDrawable());

        //设置pop的菜单布局
        this.setContentView(customView);

        //解决布局与软键盘重叠问题
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Focusable plus outside-touchable, with the background set above, lets a tap outside the
        // popup close it.
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }

    /**
     * 自定义颜色选取
     * @param savedInstanceState
     */
    protected void showCPDialog(Bundle savedInstanceState) {
        // The picker opens on the current shared colour, which is the last preset or custom colour
        // chosen.
        int inputColor = RecordPaintInstance.getInstance().color;
        cpDialog = new ColorPickerDialog(context, inputColor);

        cpDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                RecordPaintInstance.getInstance().color = color;
                if (callback != null){
                    callback.selectColor(color);
                }
                // The picker closes itself once it has reported a colour.
                cpDialog.dismiss();
            }
        });
        cpDialog.setAlphaSliderVisible(true);
        cpDialog.setHexValueEnabled(true);
        // The grid passes null here, so state is restored only when some other caller supplies a
        // saved Bundle.
        if (savedInstanceState != null) {
            cpDialog.onRestoreInstanceState(savedInstanceState);
        }
        cpDialog.show();
    }

    public void show(View view){
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        // With BOTTOM|LEFT gravity the y offset is measured up from the bottom edge, and x is the
        // anchor's left edge in window coordinates. For example, a 120 px anchor with a 96 px
        // navigation bar puts the popup's bottom 216 px above the bottom edge.
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, x, view.getHeight() + NavigationBarUtil.getNavigationBarHeight(context));
    }
}
