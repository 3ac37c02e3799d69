/*
 * Offers a 45 dp wide popup with a VerticalProgress slider for one paint setting: size when type
 * is 0, alpha when type is 1. Both the slider and the label start from the shared
 * RecordPaintInstance. Each slider change arrives through PosValueInterface, is written back to
 * that instance, updates the label and is passed to PaintInterface when one is given.
 */
package com.lorreza.drawcard.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.View.VerticalProgress;
import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.myinterface.PaintInterface;
import com.lorreza.drawcard.util.NavigationBarUtil;
import com.lorreza.drawcard.util.UiUtil;

public class ProgressPopWindow extends PopupWindow {
	/**
	 * Only 0 and 1 are handled; for any other value the title and slider keep their layout
	 * defaults, and slider changes only update the value field.
	 */
	int type = 0;
	private PaintInterface paintInterface;
	private LayoutInflater inflater;
	protected Context mContext;
	TextView text;
	VerticalProgress progress;
	private int value;
	
	//type:0粗细，1透明
	public ProgressPopWindow(Context context, int type, PaintInterface paintInterface) {
		super(context);
		mContext = context;
		this.type = type;
		this.paintInterface = paintInterface;
		inflater = LayoutInflater.from(mContext);
		initView();
	}

	public void initView() {
		View customView = inflater.inflate(R.layout.progress_layout, null);
		TextView textTitle = (TextView) customView.findViewById(R.id.text_title);
		text = (TextView)customView.findViewById(R.id.text);
		progress = (VerticalProgress) customView.findViewById(R.id.progress);
		if(type == 0){
			textTitle.setText("粗细");
			// Size is shown as the raw number, with no unit.
			text.setText(""+RecordPaintInstance.getInstance().size);
			progress.setProgress(RecordPaintInstance.getInstance().size);
		}
		else if(type == 1){
			textTitle.setText("透明");
			// This local shadows the field of the same name; it only seeds the label and the
			// slider.
			int value = RecordPaintInstance.getInstance().getAlphaRate();
			// Rates below 100 are shown one higher: for example, 49 becomes 50%, while 100 stays
			// 100%.
			if(value<100)
				value= value+1;
			text.setText(value+"%");
			progress.setProgress(value);
		}
		progress.setPvInterface(new PosValueInterface() {
			
			@Override
			public void setValue(int value) {
				// The field keeps the latest slider value for both types.
				ProgressPopWindow.this.value =value;
				if(type == 0){
					RecordPaintInstance.getInstance().size = ProgressPopWindow.this.value;
					text.setText(""+ProgressPopWindow.this.value);
					if(paintInterface != null){
						paintInterface.setPaintSize(ProgressPopWindow.this.value);
					}
				}
				else if(type == 1){
					// The listener gets whatever getAlpha returns after the write, not the raw
					// slider value.
					RecordPaintInstance.getInstance().setAlpha(ProgressPopWindow.this.value);
					text.setText(ProgressPopWindow.this.value+"%");
					if(paintInterface != null){
						paintInterface.setdPaintAlpha(RecordPaintInstance.getInstance().getAlpha());
					}
				}
			}
		});

		//去掉黑边框
		setBackgroundDrawable(new BitmapDrawable());

		//设置pop的菜单布局
		this.setContentView(customView);

		// The width is fixed at 45 dp; the height wraps the slider layout.
		this.setWidth(UiUtil.dp2px(45));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.pop_animation);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
	}

	public void show(View view){
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		// Placed like the other popups: at the anchor's left x, with its bottom raised by the
		// anchor height plus the navigation-bar height.
		showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, x, view.getHeight() + NavigationBarUtil.getNavigationBarHeight(mContext));
	}

	/**
	 * Implemented inline in initView and given to VerticalProgress, which calls it with each new
	 * slider value.
	 */
	public interface PosValueInterface
	{
		public void setValue(int value);
	}
}
