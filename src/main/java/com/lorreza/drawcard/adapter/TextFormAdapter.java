/*
 * Lists fonts from CardVersionBean entries, showing each bean's display name with either a
 * download-status icon or, in delete mode, a checkbox. The icon depends on whether a file named
 * after the bean exists in the font folder under the cache's SD path. Tapping the icon shows a
 * toast if the file is present; otherwise it passes the bean's URL, the folder and the file name
 * to TextFormCallback. In delete mode the checkbox writes its state straight into the bean, so the
 * caller can read checked beans back from the list it passed in.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class TextFormAdapter extends BaseAdapter {
    private ArrayList<CardVersionBean> textFormBeans = new ArrayList<>();
    private boolean isDeleteMode = false;
    private Context context;
    private LayoutInflater inflater;
    private TextFormCallback callback;


    public TextFormAdapter(Context context, TextFormCallback callback, ArrayList<CardVersionBean> textFormBeans, boolean isDeleteMode) {
        this.context = context;
        this.callback = callback;
        this.isDeleteMode = isDeleteMode;
        inflater = LayoutInflater.from(context);
        // The caller's list reference is kept, so changes to it show after notifyDataSetChanged,
        // and checkbox edits reach the caller's beans.
        this.textFormBeans = textFormBeans;
        // The path ends in a slash; each font file is this folder plus the bean's getName().
        folder = BitmapCache.getInstance().getSdPath(context) + "/drawcard/.back/font/";

    }

    @Override
    public int getCount() {
        return textFormBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return textFormBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String folder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.text_form_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.text_form_item);
            holder.iv = (ImageView) convertView.findViewById(R.id.download_status);
            holder.font_check = (CheckBox) convertView.findViewById(R.id.font_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(textFormBeans.get(position).getShowName());
        // Existence is checked at bind time, so a download that finishes later changes the icon
        // and the click result only after getView runs again.
        File tempFile = new File(folder, textFormBeans.get(position).getName());
        if (isDeleteMode) {
            holder.font_check.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            // detach the recycled row's listener so setChecked doesn't update the previous item
            holder.font_check.setOnCheckedChangeListener(null);
            holder.font_check.setChecked(textFormBeans.get(position).isChecked());
            holder.font_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uses the position captured at bind time. The listener is replaced on every
                    // bind, so it always matches the item the row currently shows.
                    textFormBeans.get(position).setChecked(isChecked);
                }
            });
        } else {
            holder.font_check.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            if (tempFile.exists()) {
                holder.iv.setImageResource(R.drawable.down_font2);
            } else {
                holder.iv.setImageResource(R.drawable.down_font1);
            }
            // A new listener on each bind replaces the recycled row's listener, so a click acts on
            // this row's bean.
            holder.iv.setOnClickListener(new MyClickListener(tempFile.exists(), textFormBeans.get(position)));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
        CheckBox font_check;
    }


    class MyClickListener implements View.OnClickListener {
        private boolean isDown;
        private CardVersionBean bean;

        MyClickListener(boolean isDown, CardVersionBean bean) {
            this.isDown = isDown;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {

            if (isDown) {
                UiUtil.showToast(context, R.string.text_have_down);
            } else {
                if (callback != null) {
                    callback.downloadFont(bean.getUrl(), folder, bean.getName());
                }
            }
        }
    }

    public interface TextFormCallback {
        void downloadFont(String url, String folder, String path);
    }
}
