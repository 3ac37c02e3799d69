/*
 * Wraps caller content in a fixed frame inflated from common_dialog, made of a title TextView and
 * a LinearLayout. setContentView installs that frame as the dialog content and appends the
 * caller's view inside the LinearLayout. The title setters can hide the title or change its text.
 * Subclasses can reach contentView and contentLayout directly to rearrange the frame.
 */
package com.lorreza.drawcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.util.UiUtil;

/**
 * 可以使用页面日常使用的dialog
 * <br>此类用于创建一个带标题的dialog,采取linearLayout来自定义
 * <br>该类留有protected的contentView,可以在子类中局部化重定义
 */
public class CommonDialog extends Dialog{

	//文件所在类名
	private static final String TAG = "CommonDialog";


	//所需传入的Activity上下文
	private Context mContext;
	protected View contentView;//总的内容View
	protected LinearLayout contentLayout;
	private LayoutInflater inflater;

	//其他需要使用的组件
	private TextView title;

	/**
	 * This constructor skips commonOperate, so title, contentView and contentLayout stay null
	 * unless a subclass fills them in.
	 */
	protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CommonDialog(Context context,int style) {
		super(context, style);
		commonOperate(context);
	}

	public CommonDialog(Context context){
		super(context, R.style.theme_dialog_alert);
		commonOperate(context);
	}

	private void commonOperate(Context c){
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(R.layout.common_dialog, null);
		title = (TextView)contentView.findViewById(R.id.common_title);
		// The title shows the toast_str string until one of the setTitle methods changes it.
		title.setText(R.string.toast_str);
		contentLayout = (LinearLayout)contentView.findViewById(R.id.common_content);
	}

	//头部的title背景色
	public void setHeaderViewBackGround(int color){
		title.setBackgroundColor(color);
	}

	//头部的title内容，0隐藏标题，-1保持不变
	@Override
	public void setTitle(int titleStr){
		// 0 hides the title, and INVISIBLE still keeps its space. -1 leaves the title as it is,
		// and any other value is treated as a string resource id. No method here makes a hidden
		// title visible again.
		if (titleStr == 0){
			title.setVisibility(View.INVISIBLE);
		}else if (titleStr != -1){
			title.setText(titleStr);
		}
	}

	//头部的title大小
	public void setTitleSize(int size){
		title.setTextSize(size);
	}

	public void setTitle(String titleStr){
		// When UiUtil.isStringNull reports the text as absent, the title is hidden but keeps its
		// space; any other text replaces the current title.
		if (UiUtil.isStringNull(titleStr)){
			title.setVisibility(View.INVISIBLE);
		}else{
			title.setText(titleStr);
		}
	}

	/**
	 * 设定布局内容
	 * @param view  要显示的布局
	 */
	@Override
	public void setContentView(View view) {
		// Every call installs the same frame again and appends to contentLayout. A second call
		// therefore adds its view below the first instead of replacing it.
		super.setContentView(contentView);
		contentLayout.addView(view);
	}

}
