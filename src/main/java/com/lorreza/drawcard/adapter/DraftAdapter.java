/*
 * Lists saved drafts as a grid of thumbnails with names. A tap opens a draft in DrawCardActivity,
 * and in delete mode the delete icon removes the draft from both the list and the disk. One
 * listener per row handles both actions and tells them apart by the clicked view id.
 */
package com.lorreza.drawcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.bean.DraftBean;
import com.lorreza.drawcard.ui.DrawCardActivity;
import com.lorreza.drawcard.util.UiUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 草稿table item 的 adapter
 */
public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.MyViewHolder> {
    private ArrayList<DraftBean> draftList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The owner toggles this through setDeleteMode. The setter does not refresh anything, so rows
     * show the change only after the owner notifies the adapter.
     */
    private boolean isDeleteMode = false;

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }

    public DraftAdapter(Context c, ArrayList<DraftBean> draftList) {
        super();
        context = c;
        this.draftList = draftList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.card_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(draftList.get(pos).getDraftPath(), opt);
        // Uses the same two-column width as the card list, and the height keeps the file's aspect
        // ratio, which is read through inJustDecodeBounds without loading pixels.
        int width = (DCApp.getmSWidth() - UiUtil.dp2px(29f)) / 2;
        int height = (int) (opt.outHeight * width * 1.0f / opt.outWidth);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
        lp.width = width;
        lp.height = height;
        holder.iv.setLayoutParams(lp);
        Glide.with(context)
                .load(draftList.get(pos).getDraftPath())
                .into(holder.iv);
        View.OnClickListener listener = new MyOnclickListener(pos);
        holder.iv.setOnClickListener(listener);
        holder.tv.setText(draftList.get(pos).getDraftName());
        // The delete listener is attached only in delete mode; in normal mode the icon is hidden.
        if (isDeleteMode) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(listener);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return draftList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;
        ImageView delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.card_item_img);
            tv = (TextView) itemView.findViewById(R.id.card_item_text);
            delete = (ImageView) itemView.findViewById(R.id.card_item_delete);
        }
    }


    class MyOnclickListener implements View.OnClickListener {
        int pos;

        public MyOnclickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Signals the removal first, then drops the bean and deletes its file; the result
                // of the file delete is ignored.
                case R.id.card_item_delete:
                    notifyItemRemoved(pos);
                    DraftBean bean = draftList.get(pos);
                    draftList.remove(pos);
                    File file = new File(bean.getDraftPath());
                    file.delete();
                    // Rebinds every row from pos onward, because their listeners still hold their
                    // old positions. Without this, a later tap would act on the wrong draft or go
                    // out of range.
                    notifyItemRangeChanged(pos, getItemCount());
                    break;
                case R.id.card_item_img:
                    // Sends both the path and the draft name, while the card list sends only the
                    // path.
                    Intent intent = new Intent(context, DrawCardActivity.class);
                    intent.putExtra("img_path", draftList.get(pos).getDraftPath());
                    intent.putExtra("draft_name", draftList.get(pos).getDraftName());
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
