/*
 * Lists saved drafts from the draft folder in a two-column staggered grid, with the newest draft
 * first. Pressing the top-right button puts the adapter into delete mode, and Back leaves delete
 * mode before it closes the screen.
 */
package com.lorreza.drawcard.ui;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.adapter.DraftAdapter;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.bean.DraftBean;
import com.lorreza.drawcard.util.BitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DraftActivity extends BaseActivity {
    private RecyclerView draft_grid;
    private ArrayList<DraftBean> draftList = new ArrayList<>();
    private DraftAdapter draftAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draft_layout);
        // initData runs first so that the adapter created in initView gets the filled list.
        // initData replaces the field with a new list, so an adapter built earlier would keep the
        // old, empty one.
        initData();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.top_title)).setText(R.string.draft_title);
        findViewById(R.id.top_right_text).setVisibility(View.VISIBLE);
        draft_grid = (RecyclerView) findViewById(R.id.draft_grid);
        draftAdapter = new DraftAdapter(this, draftList);
        draft_grid.setAdapter(draftAdapter);
        draft_grid.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
    }

    @Override
    public void initData() {
        super.initData();
        draftList = getDraftList();
    }

    /**
     * 监听物理返回键
     */
    @Override
    public void onBackPressed() {
        back(null);
    }

    @Override
    public void back(View view) {
        // When delete mode is on, Back only turns it off and redraws the grid, so closing the
        // screen takes a second press.
        if (draftAdapter != null && draftAdapter.isDeleteMode()) {
            draftAdapter.setDeleteMode(false);
            draftAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * Creates the draft folder if it is missing and builds one bean per file, holding its name and
     * full path. An empty folder, or a null listing, gives an empty list.
     */
    private ArrayList<DraftBean> getDraftList() {
        ArrayList<DraftBean> list = new ArrayList<>();
        String folderPath = BitmapCache.getInstance().getSdPath(this) + "/drawcard/draft/";
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        File[] fs = folderFile.listFiles();
        if (fs != null && fs.length > 0) {
            // 按修改时间倒序，最新的草稿在前
            Arrays.sort(fs, new Comparator<File>() {
                @Override
                public int compare(File file, File t1) {
                    // The difference is reduced to -1, 0 or 1 rather than being cast to int, so
                    // very large time gaps cannot overflow the sign. A newer file returns -1 and
                    // so sorts earlier.
                    long diff = file.lastModified() - t1.lastModified();
                    if (diff > 0) return -1;
                    else if (diff == 0) return 0;
                    else return 1;
                }

                @Override
                public boolean equals(Object o) {
                    return true;
                }
            });
            for (int i = 0; i < fs.length; i++) {
                String name = fs[i].getName();
                DraftBean bean = new DraftBean();
                bean.setDraftName(name);
                // folderPath already ends with "/", so the name is simply appended.
                bean.setDraftPath(folderPath + name);
                list.add(bean);
            }
        }
        return list;
    }

    public void topRightOpt(View view) {
        if (null != draftAdapter) {
            // Delete mode is turned on and the adapter redrawn, so every item can show its delete
            // state.
            draftAdapter.setDeleteMode(true);
            draftAdapter.notifyDataSetChanged();
        }
    }
}
