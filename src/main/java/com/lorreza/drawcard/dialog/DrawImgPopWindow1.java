/*
 * Shows a paged picture grid whose resList order is fixed: first built-in drawables named
 * icon_picture0, icon_picture1 and so on until a name is not found, then the files in
 * drawcard/drawpic under BitmapCache's SD path, then a final add tile. Tapping a picture decodes
 * it and hands it to the DrawView in image mode. Tapping the add tile starts an ACTION_GET_CONTENT
 * request from the host Activity. A long press removes entries that are not built-in. The click
 * handlers depend on that order: indices below systemImgNum are built-ins, and the last index is
 * the add tile.
 */
package com.lorreza.drawcard.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.View.DrawView;
import com.lorreza.drawcard.View.pagegridview.PageIndicatorView;
import com.lorreza.drawcard.View.pagegridview.PageRecyclerView;
import com.lorreza.drawcard.adapter.PictureBean;
import com.lorreza.drawcard.bean.RecordPaintInstance;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.NavigationBarUtil;
import com.lorreza.drawcard.util.ResourcesUtils;
import com.lorreza.drawcard.util.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class DrawImgPopWindow1 extends PopupWindow{

    /**
     * Request code for the picker started in selectPicture; the result comes back to the host
     * Activity.
     */
    public static final int ADD_PICTURE = 100;
    public static final int REQUEST_PICKER_AND_CROP = 101;

    /*数据*/
    private Context context;
    private LayoutInflater inflater;
    private DrawView drawView;
    private int windowHeight;
    /**
     * Built-ins, then saved files, then the add tile; the click and long-click handlers depend on
     * this order.
     */
    private ArrayList<PictureBean> resList = new ArrayList<>();
    private PageRecyclerView mRecyclerView = null;
    private PageRecyclerView.PageAdapter myAdapter = null;
    /**
     * The number of built-in entries, which is also the index of the first removable one.
     */
    private int systemImgNum;//非系统设置的可以删除

    public DrawImgPopWindow1(Context context, DrawView drawView) {
        super();
        this.context = context;
        this.drawView = drawView;
        initData();
        initPopWindow();
    }

    private void initData(){
        inflater = LayoutInflater.from(context);
        windowHeight = (int) (DCApp.getmSHeight()*0.382);
        // i is declared outside the loop so that its final value survives as the built-in count.
        int i = 0;
        // 依次加载系统自带的图片资源，直到找不到为止
        for (;i >= 0;i++){
            // A result of 0 ends the scan. For example, if icon_picture0 to icon_picture4 exist,
            // the loop stops at 5 and systemImgNum is 5.
            int resid = ResourcesUtils.getDrableId(context,"icon_picture"+i);
            if (resid == 0){
                break;
            }
            resList.add(new PictureBean(null,resid));
        }
        systemImgNum = i;
        initPicData();
        // Added last, so that it sits at resList.size() - 1, which the click handlers test.
        resList.add(new PictureBean(null,R.drawable.drawimg_add)); //这里顺便添加一个添加控件
    }

    private void initPicData() {
        String SdPath = BitmapCache.getInstance().getSdPath(context);
        String str = SdPath+ "/drawcard/drawpic/";
        File file = new File(str);
        // 获取文件夹中的图片文件列表
        String[] files = file.list();

        // File.list returns null when the folder is missing or is not a directory; in that case,
        // or when it is empty, no file entries are added. Otherwise every name is added without
        // filtering.
        if (files == null || files.length <= 0){
        }
        else {
            for (int i = 0; i < files.length;i++ ){
                PictureBean mPictureBean = new PictureBean();
                // The bind and click code read an entry from its path only when getResId returns
                // -1.
                mPictureBean.setPath(str + files[i]);
                resList.add(mPictureBean);
            }
        }
    }

    private void initPopWindow() {
        View customView = inflater.inflate(R.layout.drawimg_layout1, null);
        // The views and the adapter are wired up before the popup takes the layout as its content.
        initView(customView);

        //去掉黑边框
        setBackgroundDrawable(new BitmapDrawable());

        //设置pop的菜单布局
        this.setContentView(customView);

        //解决布局与软键盘重叠问题
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(windowHeight);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }
    private void initView(View customView){
        mRecyclerView = (PageRecyclerView)customView.findViewById(R.id.cusom_swipe_view);
        PageIndicatorView indicatorView = (PageIndicatorView)customView.findViewById(R.id.indicator);
        //设置指示器
        mRecyclerView.setIndicator(indicatorView);
        //设置页面显示多少行，多少列
        mRecyclerView.setPageSize(3, 6);
        //设置页间距
        mRecyclerView.setPageMargin(30);

        //绑定适配器
        myAdapter = mRecyclerView.new PageAdapter(resList, new PageRecyclerView.CallBack(){
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View viewItem = LayoutInflater.from(context).inflate(R.layout.drawimg_viewpager_gridview_item, parent,false);
                MyHolder holder = new MyHolder(viewItem);
                return holder;
            }

            // Resource entries are set by id; file entries are decoded at full size on every bind,
            // and a file that cannot be decoded gives a null bitmap.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                //绑定数据
                if (resList.get(position).getResId() != -1){
                    ((MyHolder)holder).gridImg.setImageResource(resList.get(position).getResId());
                }
                else {
                    ((MyHolder)holder).gridImg.setImageBitmap(BitmapFactory.decodeFile(resList.get(position).getPath()));
                }
            }

            @Override
            public void onItemClickListener(View view, int position) {
                // The last position is always the add tile, because it is appended after every
                // other entry.
                if (position == resList.size() -1){
                    selectPicture();
                }
                else
                {
                    // Built-ins are decoded from resources and saved pictures from their file
                    // path, matching the way the tiles were bound.
                    if (resList.get(position).getResId() != -1)
                        setPaintImg(BitmapFactory.decodeResource(context.getResources(),resList.get(position).getResId()));
                    else {
                        setPaintImg(BitmapFactory.decodeFile(resList.get(position).getPath()));
                    }

                }
                dismiss();
            }

            @Override
            public void onItemLongClickListener(View view, int position) {
                // The add tile ignores long presses, and built-ins only show a toast.
                if (position != resList.size() -1){
                    if (position >= systemImgNum){ //非系统设置的可以删除
                        // Only entries at or after systemImgNum are removed, so the built-in block
                        // keeps its indices and systemImgNum stays correct.
                        myAdapter.remove(position);
                    }
                    else {
                        UiUtil.showToast(context,R.string.system_res_not_delete);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(myAdapter);
    }

    /*
        选择图片
     */
    private void selectPicture() {
        // The context must be an Activity because of the cast below. The FileProvider authority
        // must be declared for the file under files/images, or getUriForFile throws.
        Intent intent = new Intent();
        File file = new File(context.getFilesDir(), "images/default.jpg");
        Uri uri = FileProvider.getUriForFile(context,"com.lorreza.drawcard.fileprovider", file);
        intent.setDataAndType(uri, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", false);
        ((Activity)context).startActivityForResult(intent, ADD_PICTURE);
    }

    public void show(View view){
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        // Same placement as the colour popup: the anchor's left x, raised by the anchor height
        // plus the navigation-bar height.
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, x, view.getHeight() + NavigationBarUtil.getNavigationBarHeight(context));
    }

    public void setPaintImg(Bitmap bitmap) {
        drawView.drawMode = DrawView.MODE_IMAGE;
        // Sizes below 10 are raised to 20 before painting with an image; for example, 5 becomes 20
        // while 10 stays 10.
        if (RecordPaintInstance.getInstance().size < 10)
        {
            RecordPaintInstance.getInstance().size = 20;
        }
        // The bitmap is handed over after the mode switch, and the popup is then closed.
        drawView.mBlurPaint.initParams(bitmap);
        this.dismiss();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        public ImageView gridImg;
        public ImageView gridClose;

        public MyHolder(View itemView) {
            super(itemView);
            gridImg = (ImageView) itemView.findViewById(R.id.drawimg_grid_img);
            // Tiles are square, one sixth of DCApp.getmSWidth() with integer division; for
            // example, 1080 gives 180 px.
            gridImg.getLayoutParams().width = DCApp.getmSWidth()/6;
            gridImg.getLayoutParams().height = DCApp.getmSWidth()/6;
            gridClose = (ImageView) itemView.findViewById(R.id.drawimg_grid_close);
        }
    }
}
