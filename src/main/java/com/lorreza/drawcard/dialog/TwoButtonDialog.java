/*
 * Alert-style dialog with a message, an optional input field with a hint, one or two buttons and
 * an optional ad area. commonOperate builds the whole view and wires default handlers. So
 * setShowAd must be called before it, and setCancelBtnText and setBtnText only take effect after
 * it. The overridden dismiss listener releases any loaded ad before passing the event on.
 */
package com.lorreza.drawcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.ad.ADUtil;

public class TwoButtonDialog extends Dialog {

    private Context mContext;

    TextView cancelBtn;
    TextView confirmBtn;
    public EditText two_button_input;

    private LayoutInflater inflater;

    ADUtil adUtil;
    private boolean isShowAd = false;


    /**
     * Leaves the view unbuilt; the caller must call commonOperate before showing the dialog.
     */
    public TwoButtonDialog(Context context) {
        super(context, R.style.theme_dialog_alert);
        this.mContext = context;
    }

    /**
     * Builds the view at once with no input hint. isShowAd is still false at that point, so the ad
     * area is always hidden with this constructor.
     */
    public TwoButtonDialog(@NonNull Context context, int btnNum, int strid, View.OnClickListener cancel,
                           View.OnClickListener confirm) {
        super(context, R.style.theme_dialog_alert);
        mContext = context;
        commonOperate(btnNum, strid, 0, cancel, confirm);

    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    /**
     * strid and editHint are string resource ids, and 0 hides that view. btnNum 1 hides the
     * confirm button and the divider; any other value keeps both. A null listener falls back to
     * one that cancels the dialog.
     */
    public void commonOperate(int btnNum, int strid, int editHint, View.OnClickListener cancel,
            View.OnClickListener confirm){
        inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.two_button_layout, null);
        setContentView(view);
        TextView textView = (TextView) view.findViewById(R.id.two_button_text);
        cancelBtn = (TextView) view.findViewById(R.id.cancel_button);
        confirmBtn = (TextView) view.findViewById(R.id.confirm_button);
        two_button_input = (EditText) view.findViewById(R.id.two_button_input);

        ViewGroup ad_root = (ViewGroup) view.findViewById(R.id.ad_root);
        if (isShowAd()) {
            ad_root.setVisibility(View.VISIBLE);
            // The ad is only requested once the system clock passes this fixed millisecond
            // timestamp. Before that, the area is visible but empty.
            if ((System.currentTimeMillis()) > 1592928000000L) {
                adUtil = new ADUtil();
                adUtil.refreshAd(mContext, ad_root);
            }

        } else {
            // INVISIBLE rather than GONE keeps the ad area's space in the layout.
            ad_root.setVisibility(View.INVISIBLE);
        }

        //显示内容设置
        if (strid != 0) {
            textView.setText(strid);
        } else {
            textView.setVisibility(View.GONE);
        }
        //Edittext输入框，隐藏或设置内容
        if (editHint != 0) {
            two_button_input.setVisibility(View.VISIBLE);
            two_button_input.setHint(editHint);
        } else {
            two_button_input.setVisibility(View.GONE);
        }
        //根据需求要的按钮个数来选择设置View
        if (btnNum == 1) {
            view.findViewById(R.id.center_line).setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);
        }

        if (cancel != null) {
            cancelBtn.setOnClickListener(cancel);
        } else {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() also dismisses the dialog, so a listener set through
                    // setOnDismissListener still runs, including its ad cleanup.
                    cancel();
                }
            });
        }

        if (confirm != null) {
            confirmBtn.setOnClickListener(confirm);
        } else {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        //点周围区域和返回键都可消失
        setCancelParam(true, true);
    }

    //Cancel按钮文字设置
    public void setCancelBtnText(int btnStr) {
        // The null check skips the call when commonOperate has not built the buttons yet.
        if (cancelBtn != null) {
            cancelBtn.setText(btnStr);
        }
    }

    public void setBtnText(int cancelStr, int confirmStr) {
        if (cancelBtn != null) {
            cancelBtn.setText(cancelStr);
        }

        if (confirmBtn != null) {
            confirmBtn.setText(confirmStr);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable final DialogInterface.OnDismissListener listener) {
        // The ad is released when the dialog is dismissed, not when the listener is set.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adUtil != null) {
                    adUtil.clear();
                }
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }

    public void setCancelParam(boolean cancelable, boolean cancelOutside) {
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelOutside);
    }

}
