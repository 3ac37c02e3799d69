/*
 * Shows a bottom sheet of share targets for an image and passes the chosen target and the image
 * path to ShareUtil. The caller passes the image path under PATH_KEY and, optionally, a title
 * string resource under TITLE_KEY. onCreate resizes the window into a 200dp-high strip pinned to
 * the bottom before the layout is set, then reads the extras. The grid's cells come from
 * shareImgRes, and onItemClick maps each cell position to a share call and then closes the sheet.
 * The close button and Back both just finish.
 */
package com.lorreza.drawcard.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.util.ShareUtil;
import com.lorreza.drawcard.util.UiUtil;

public class ShareActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,View.OnClickListener{
    public static final String PATH_KEY = "path";
    public static final String TITLE_KEY = "title";
    public static final String CLOSE_KEY = "close";
    private String imgPath;
    private LayoutInflater inflater;
    //                                 imgResourcesId                        strResId
    int[][] shareImgRes = new int[][]{{R.drawable.share_qq,R.string.share_qq_str}
            ,{R.drawable.share_moment,R.string.share_moment_str}
            ,{R.drawable.share_wechat,R.string.share_wechat_str}};
    TextView share_text;
    private int titleStr = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindow();
        setContentView(R.layout.share_pop_layout);
        imgPath = getIntent().getStringExtra(PATH_KEY);
        // A title of 0 means that no title was passed, and the layout's default text stays in
        // place.
        titleStr = getIntent().getIntExtra(TITLE_KEY,0);
        setView();
    }

    private void setWindow() {
        Window win = getWindow();
        // Removing the decor view's padding lets the sheet span the full screen width.
        win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = UiUtil.dp2px(200);
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    private void setView(){
        inflater = LayoutInflater.from(this);
        GridView share_girdview = (GridView) findViewById(R.id.share_girdview);
        share_girdview.setAdapter(new ShareAdapter());
        share_girdview.setOnItemClickListener(this);
        share_text = findViewById(R.id.share_text);
        if (titleStr != 0){
            share_text.setText(titleStr);
        }
        findViewById(R.id.share_close).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the cell index in shareImgRes. Each case finishes the activity right after
        // handing off to the share target.
        switch (position){
            case 0:
                //分享给QQ好友
                ShareUtil.shareForQQ(this,imgPath);
                finish();
                break;
            case 1:
                //分享到微信朋友圈
                ShareUtil.shareWechatMoment(this,imgPath);
                finish();
                break;
            case 2:
                //分享给微信好友
                ShareUtil.shareForWechat(this,imgPath);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_close:
                // Closing goes through onBackPressed, so the close button and Back take the same
                // path.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class ShareAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return shareImgRes.length;
        }

        @Override
        public Object getItem(int position) {
            return shareImgRes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, without reusing convertView. This is
            // affordable here because the grid has only three cells.
            View view = inflater.inflate(R.layout.image_text_vertical,null);
            ImageView iv = view.findViewById(R.id.item_image);
            TextView tv = view.findViewById(R.id.item_text);
            // The index check keeps an out-of-range position from reaching the array, so such a
            // cell is shown blank.
            if (position < shareImgRes.length){
                iv.setImageResource(shareImgRes[position][0]);
                tv.setText(shareImgRes[position][1]);
            }
            return view;
        }
    }
}
