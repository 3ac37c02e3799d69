/*
 * Bottom text-entry popup for the drawing text. The user types or pastes text and can confirm it
 * to a DrawTextCallback, save it as a custom blessing template, or open activities to pick a
 * template or a font. Those activities are started for result on the context, which must therefore
 * be an Activity. setTextToEdit and setFont are the public ways to put a picked template or
 * typeface into the edit box. mobanStr remembers the last text saved or set from a template, so
 * the same text is not added twice in a row.
 */
package com.lorreza.drawcard.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.ui.BlessActivity;
import com.lorreza.drawcard.ui.TextFormActivity;
import com.lorreza.drawcard.util.CustomBlessUtil;
import com.lorreza.drawcard.util.NavigationBarUtil;
import com.lorreza.drawcard.util.UiUtil;

public class TextPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult, one for the template picker and one for the
     * font picker, so a result handler can tell them apart.
     */
    public static final int REQUEST_CODE = 1000;
    public static final int REQUEST_CODE_FONT = 1001;

    private Context context;
    private LayoutInflater inflater;
    private DrawTextCallback callback;

    EditText editText;
    /**
     * Last template text saved or loaded. It starts empty, so the first non-empty save always
     * succeeds.
     */
    String mobanStr = "";

    public TextPopWindow(Context context, DrawTextCallback textCallback) {
        super();
        this.callback = textCallback;

        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        View view = inflater.inflate(R.layout.text_pop_layout, null);
        view.findViewById(R.id.text_cancel).setOnClickListener(this);
        view.findViewById(R.id.text_confirm).setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.text_edit);
        view.findViewById(R.id.text_moban).setOnClickListener(this);
        view.findViewById(R.id.text_add_moban).setOnClickListener(this);
        view.findViewById(R.id.text_form).setOnClickListener(this);
        // Long-pressing appends the clipboard text to whatever is already typed rather than
        // replacing it.
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪切板管理器
                ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //获取剪贴板的剪贴数据集
                CharSequence text = cbm.getText();
                if (text != null) {
                    String oldStr = editText.getText().toString();
                    editText.setText(oldStr + text);
                }
                // Returning false leaves the long click unconsumed, so the EditText's own
                // long-press handling still runs after the paste.
                return false;
            }
        });
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is 0.382 of the screen height reported by DCApp. For a 1920 px screen that is 733
        // px, because the int cast truncates 733.44.
        this.setHeight((int) (DCApp.getmSHeight() * 0.382));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }

    public void show(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location); //获取在窗口内的坐标
        int left = location[0];//获取x坐标
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, left, view.getHeight() + NavigationBarUtil.getNavigationBarHeight(context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                this.dismiss();
                break;
            case R.id.text_confirm:
                // The popup closes before the callback runs, so the callback gets the text without
                // the popup still in front.
                this.dismiss();
                if (callback != null) {
                    callback.drawText(editText.getText().toString());
                }
                break;
            case R.id.text_moban:  //祝福语模板
                Intent intent = new Intent(context, BlessActivity.class);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                 break;
            case R.id.text_form:
                Intent textIntent = new Intent(context, TextFormActivity.class);
                ((Activity) context).startActivityForResult(textIntent, REQUEST_CODE_FONT);
                 break;
            case R.id.text_add_moban:
                textAddMoban();
                break;
        }
    }

    /**
     * First sets a status code (0 add, 1 already exists, 2 empty input), then acts on it.
     * Duplicates are checked only against mobanStr, the single last saved or loaded text. For
     * example, saving "A" and then "A" again shows the exists toast, but saving "A", "B", "A"
     * saves "A" once more.
     */
    private void textAddMoban() {
        String str = editText.getText().toString();
        //0:可以添加,1:已存在,2:输入内容为空
        int isCanDo;
        if (!UiUtil.isStringNull(str)) {
            if (UiUtil.isStringNull(mobanStr)) {
                isCanDo = 0;
            } else {
                if (str.equals(mobanStr)) {
                    isCanDo = 1;
                } else {
                    isCanDo = 0;
                }
            }
        } else {
            isCanDo = 2;
        }
        switch (isCanDo) {
            case 0:
                this.mobanStr = str;
                CustomBlessUtil.addToBless(context, str);
                UiUtil.showToast(context, R.string.moban_add_success);
                break;
            case 1:
                UiUtil.showToast(context, R.string.moban_exist);
                break;
            case 2:
                UiUtil.showToast(context, R.string.moban_content_null);
                break;
            default:
                break;
        }
    }

    public void setTextToEdit(String bless) {
        editText.setText(bless);
        // Recording the loaded template means an unchanged template is not saved back as a new
        // one.
        mobanStr = bless;
    }

    public void setFont(Typeface typeface) {
        // A null typeface is ignored, so the current font stays.
        if (typeface != null) {
            editText.setTypeface(typeface);
        }
    }

    public interface DrawTextCallback {
        void drawText(String text);
    }
}
