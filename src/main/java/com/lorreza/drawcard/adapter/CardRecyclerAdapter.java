/*
 * Shows saved card images in a two-column list with ad slots mixed in between them. The
 * constructor inserts short number strings into the card path list as ad markers. onBindViewHolder
 * tells ads from cards by string length, then either fills the ad frame or sizes and loads the
 * image. ADUtil instances are cached per ad slot so rebinding reuses them, and clear releases them
 * when the list goes away.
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
import com.lorreza.drawcard.ad.ADUtil;
import com.lorreza.drawcard.ad.AdChangeFileUtil;
import com.lorreza.drawcard.ad.DYDialogADUtil;
import com.lorreza.drawcard.ui.DrawCardActivity;
import com.lorreza.drawcard.util.UiUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CardRecyclerAdapter extends RecyclerView.Adapter<CardRecyclerAdapter.MyViewHolder> {
    /**
     * Holds card file paths plus the inserted ad markers; the constructor changes the caller's
     * list in place, so the caller sees the markers too.
     */
    private ArrayList<String> cardList;
    private LayoutInflater inflater;
    private Context context;
    private int imageWidth;
    private static final int AD_DISTANCE = 4;
    private int ad_height;
    private ArrayList<ADUtil> adUtils = new ArrayList<ADUtil>();

    public CardRecyclerAdapter(Context c, ArrayList<String> cardList, int pos) {
        super();
        context = c;
        this.inflater = LayoutInflater.from(c);
        this.cardList = cardList;
        if (UiUtil.isMoreTwoDay()) {
            // 每隔几张卡片插入一个广告占位(短字符串为广告序号)
            for (int i = 0; i < cardList.size() / AD_DISTANCE; i++) {

                // The +i accounts for markers already inserted, so each ad lands after four more
                // cards. With 12 cards: i=0 inserts at 4 (size 13), i=1 inserts at 9 (size 14),
                // and i=2 gives 14, not below the size, so nothing. The loop bound rereads the
                // size, which grows with each insert.
                int adPos = (i + 1) * AD_DISTANCE + i;
                if (adPos < cardList.size()) {
                    cardList.add(adPos, "" + i);
                }
            }
        }
        // The two columns share the screen width minus 29dp of margins. Ads use a 1280x720 aspect,
        // so a 496px column gives 496*720/1280 = 279px.
        imageWidth = (DCApp.getmSWidth() - UiUtil.dp2px(29f)) / 2;
        ad_height = imageWidth * 720 / 1280;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.card_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        // Card entries are full file paths, so any string of two characters or fewer counts as an
        // ad marker, which covers markers 0 to 99. A null entry also takes this branch, and its
        // parse failure is caught below.
        if (cardList.get(pos) == null || cardList.get(pos).length() <= 2) {
            holder.ad_root.setVisibility(View.VISIBLE);
            holder.content_root.setVisibility(View.GONE);
            ViewGroup.LayoutParams adlp = holder.ad_root.getLayoutParams();
            adlp.width = imageWidth;
            adlp.height = ad_height;
            holder.ad_root.setLayoutParams(adlp);
            try {
                int adPos = Integer.parseInt(cardList.get(pos));
                // The ad source depends on the value returned for key 3; a value other than "0" or
                // "1" loads nothing into the frame.
                if("0".equals(AdChangeFileUtil.getADStr(3))){
                    DYDialogADUtil.getAd(context,holder.ad_root, imageWidth, ad_height);
                }else if("1".equals(AdChangeFileUtil.getADStr(3))){
                    // Reuses the ADUtil stored at the marker's index when there is one; otherwise
                    // a new one is created and appended.
                    if (adPos < adUtils.size()) {
                        adUtils.get(adPos).refreshAd(context, holder.ad_root);
                    } else {
                        ADUtil adUtil = new ADUtil();
                        adUtil.refreshAd(context, holder.ad_root);
                        adUtils.add(adUtil);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            holder.ad_root.setVisibility(View.GONE);
            holder.content_root.setVisibility(View.VISIBLE);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Reads only the image dimensions, without decoding pixels, so the row height can
            // follow the aspect ratio: a 1000x1500 file at width 496 gives 744.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cardList.get(pos), opt);
            int height = (int) (imageWidth * opt.outHeight * 1.0f / opt.outWidth);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
            lp.width = imageWidth;
            lp.height = height;
            holder.iv.setLayoutParams(lp);
            // Shows the part after the last slash; a path with no slash is shown whole.
            holder.tv.setText(cardList.get(pos).substring(cardList.get(pos).lastIndexOf("/") + 1));
            Glide.with(context)
                    .load(cardList.get(pos))
                    .into(holder.iv);
            holder.iv.setOnClickListener(new MyOnclickListener(pos));
        }

    }

    /**
     * Releases every cached ADUtil and empties the cache; later ad binds create new ones.
     */
    public void clear() {
        for (int i = 0; i < adUtils.size(); i++) {
            adUtils.get(i).clear();
        }
        adUtils.clear();
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;
        RelativeLayout ad_root;
        RelativeLayout content_root;

        public MyViewHolder(View itemView) {
            super(itemView);
            ad_root = (RelativeLayout) itemView.findViewById(R.id.ad_root);
            content_root = (RelativeLayout) itemView.findViewById(R.id.content_root);
            iv = (ImageView) itemView.findViewById(R.id.card_item_img);
            tv = (TextView) itemView.findViewById(R.id.card_item_text);
        }
    }

    class MyOnclickListener implements View.OnClickListener {
        int pos;

        public MyOnclickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, DrawCardActivity.class);
            intent.putExtra("img_path", cardList.get(pos));
            context.startActivity(intent);
        }
    }
}
