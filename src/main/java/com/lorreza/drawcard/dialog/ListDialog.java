/*
 * Presents a list of options in a dialog, with an optional heading, from a layout inflated in the
 * one-argument constructor. setListTitle shows the heading area and sets its text. setOperate
 * fills the ListView through a ListDialogAdapter built from an int[][] and attaches the click
 * listener. It then sets the content, makes the dialog cancelable and shows it, so the heading
 * must be set before setOperate for it to appear when the dialog opens.
 */
package com.lorreza.drawcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.adapter.ListDialogAdapter;

/**
 * 可以使用页面日常使用的dialog
 * <br>此类用于创建一个listView的dialog,类似一个选项列表,多按钮
 * <br>该类留有public的contentView,可以在子类中局部化重定义
 */
public class ListDialog extends Dialog{
	
	//所需传入的Activity上下文
	public Context mContext;
	public View contentView;//总的内容View

	//其他需要使用的组件
	public TextView title;
	public RelativeLayout head_relative;
    public ListView list;

    /**
     * Only the one-argument constructor fills mContext, contentView, list, title and
     * head_relative. After this constructor they stay null unless a subclass assigns them.
     */
    public ListDialog(Context context,int theme){
    	super(context,theme);
    }
    
    protected ListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ListDialog(Context context){
    	super(context,R.style.theme_dialog_alert);
    	mContext = context;
    	contentView = LayoutInflater.from(mContext).inflate(R.layout.common_list_dialog, null);
    	list = (ListView)contentView.findViewById(R.id.dialog_list);
    	title = (TextView) contentView.findViewById(R.id.dialog_head);
    	head_relative = (RelativeLayout)contentView.findViewById(R.id.head_relative);
    }
    
    //设置列表标题，并显示head部分布局
    public void setListTitle(int strid){
    	// The heading area is made visible only here.
    	head_relative.setVisibility(View.VISIBLE);
    	title.setText(strid);
    }
    
    //commonDialog操作
    private void commonDialogOperate(){
        // Back and outside touches both cancel the dialog, and the dialog is shown straight away.
        this.setContentView(contentView);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
		this.show();
    }
    
    //listDialogOperate
    public void setOperate(int[][] arrayList,AdapterView.OnItemClickListener listener){
    	// What each inner array means is decided by ListDialogAdapter; the listener receives the
    	// tapped row position.
    	ListDialogAdapter adapter = new ListDialogAdapter(arrayList, mContext);
    	list.setAdapter(adapter);
    	list.setOnItemClickListener(listener);
    	// setOperate also shows the dialog, so no separate show call is needed.
    	commonDialogOperate();
    }
}
