/*
 * Shows caller-supplied content under an optional title, inside a frame inflated from
 * common_dialog_container. The frame becomes the dialog content only when setView runs. setView
 * also fixes the window width at 300 dp. setTitleTxt shows the title or removes it from the
 * layout.
 */
package com.lorreza.drawcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.util.UiUtil;

/**
 * 可以使用对话框的彈出框父类<br>
 * 因为只是作为一个容器的使用彈出框父类所以只需要实现标题部分的布局以及对话框容器部分<br>
 * <br/><strong>使用方法：</strong>实例化后使用setView就可以将布局传进这个对话框，同样的使用setTitleTxt后就可以设置标题<br/>
 * <br/>此类用于封装对话框布局
 */
public class ContainerDialog extends Dialog {

	//对话框title
	private TextView mTitle;

	//对话框下部view内容
	private LinearLayout mContentView;

	//context
	private  Context mContext;

	//对话框整体布局
	private View mDialogView;
	
	/**
	 * Both public constructors reach init through this one, so the frame views are ready before
	 * setTitleTxt or setView is called.
	 */
	public ContainerDialog(Context context, int theme) {
		super(context,theme);
		mContext = context;
		init();
	}

	/**
	 * This constructor does not call init, so mTitle, mContentView and mDialogView stay null
	 * unless a subclass sets them.
	 */
	protected ContainerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ContainerDialog(Context context) {
		this(context, R.style.center_dialog_style);
	}

	private void init(){
		// The dialog starts non-cancelable, so the back key does not dismiss it.
		this.setCancelable(false);
		mDialogView = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_container, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.tv_common_dialog_title);
		mContentView = (LinearLayout) mDialogView.findViewById(R.id.common_dialog_container);
	}

	/**
	 * 设置标题内容
	 * @param title 将要设置的标题
     */
	public void setTitleTxt(String title){
		// Null or empty text uses GONE, which frees the title's space. Later non-empty text makes
		// the title visible again.
		if(title != null && !TextUtils.isEmpty(title)){
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(title);
		}else{
			mTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置对话框的内容部分
	 * @param view 将要填充到对话框容器里的view
     */
	public void setView(View view){
		// Earlier content is cleared first, so the container holds at most one caller view at a
		// time.
		mContentView.removeAllViews();
		mContentView.addView(view);
		// The dialog has no content until the first setView call.
		setContentView(mDialogView);
		//设定对话框的样式，宽度
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is UiUtil.dp2px(300) whatever the content needs; the height stays as the
		// window attributes already had it.
		params.width = UiUtil.dp2px(300);
		getWindow().setAttributes(params);
	}
}
