/*
 * Shows the my_progress_layout view in a dialog that, by default, neither back nor an outside
 * touch can dismiss. setCancelParam changes both of those flags.
 */
package com.lorreza.drawcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorreza.drawcard.R;

public class MyProgressDialog extends Dialog{

    /*数据*/
    private LayoutInflater inflater;//上下文的转化对象

    public MyProgressDialog(Context context) {
        super(context, R.style.theme_dialog_alert);
        commonOperate(context);
    }

    /**
     * Calling this again inflates a fresh layout and sets both cancel flags back to false.
     */
    public void commonOperate(Context context){
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.my_progress_layout, null);

        //设定contentView,然后进行各项属性的设定
        this.setContentView(view);
        setCancelParam(false,false);
    }

    public void setCancelParam(boolean cancelable,boolean cancelabaleOutside){
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelabaleOutside);
    }
}
