/*
 * Shows the card images of one card set in a two-column staggered grid. The images are read from a
 * local folder named after the set, under a hidden drawcard directory. On first load an existing
 * folder is listed directly; otherwise a progress dialog is shown while the set is downloaded from
 * its URL. Pull-to-refresh downloads the set again when fewer than ten cards are listed. Every
 * path ends in refresh, which stops the swipe indicators and marks the load successful after a
 * short delay.
 */
package com.lorreza.drawcard.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.adapter.CardRecyclerAdapter;
import com.lorreza.drawcard.base.BaseDataFragment;
import com.lorreza.drawcard.base.BaseDataFragmentImpl;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.dialog.MyProgressDialog;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.CardDownLoadUtil;
import com.lorreza.drawcard.util.FileUtil;
import com.lorreza.drawcard.util.UiUtil;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.io.File;
import java.util.ArrayList;

public class CardListFragment extends BaseDataFragmentImpl {

    public static final String CARD_INFO_KEY = "card_info_key";
    private RecyclerView card_grid;
    private CardRecyclerAdapter adapter;
    private SwipeToLoadLayout mSwipeLayout;
    private CardVersionBean cardInfo;
    /**
     * Absolute image file paths. The adapter holds this same list object, so it must be changed in
     * place, never replaced.
     */
    private ArrayList<String> cardList = new ArrayList<String>();
    String rootpath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Files for each set live in rootpath/<showName>, the same folder that the download
        // success handlers list.
        rootpath = BitmapCache.getInstance().getSdPath(DCApp.mContext) + "/drawcard/.back";

        Bundle bundle = getArguments();
        if (bundle != null) {
            // pos is the type index handed to the adapter. cardInfo must be in the arguments,
            // because later steps call its methods.
            pos = bundle.getInt("key_type");
            cardInfo = (CardVersionBean) bundle.getSerializable(CARD_INFO_KEY);
        }
    }

    @Override
    public void onRefresh() {

        // Fewer than ten files counts as an incomplete set: the folder is wiped and downloaded
        // again. Otherwise the refresh just ends.
        if (cardList.size() < 10) {
            FileUtil.deleteFolder(new File(rootpath, cardInfo.getShowName()));
            new CardDownLoadUtil(null).downloadCardFile(cardInfo.getUrl(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case CardDownLoadUtil.DOWNLOAD_SUCCESS: //下载成功
                            File file = new File(rootpath, cardInfo.getShowName());
                            // Clearing before listing keeps old paths from being added twice when
                            // the folder is read again.
                            cardList.clear();
                            arrayToList( file.getAbsolutePath(), file.list(), cardList);
                            refresh();
                            card_grid.getAdapter().notifyDataSetChanged();
                            break;
                        case CardDownLoadUtil.DOWNLOAD_FAILED: //下载失败
                            // A failed download removes the partial folder, so the next initData
                            // or refresh downloads again instead of listing an incomplete set.
                            FileUtil.deleteFolder(new File(rootpath, cardInfo.getShowName()));
                            refresh();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            refresh();
        }

    }

    @Override
    protected void finishSwipe(SwipeToLoadLayout swipeToLoadLayout) {
        // Both indicators are stopped because this one path ends refresh and load-more alike.
        finishLoading(swipeToLoadLayout);
        finishRefreshing(swipeToLoadLayout);
    }

    private void finishLoading(SwipeToLoadLayout swipeToLoadLayout) {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void finishRefreshing(SwipeToLoadLayout swipeToLoadLayout) {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View getSubSuccessView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_pager, null);
    }

    @Override
    protected void fragmentReloadData() {

    }

    @Override
    protected void initData() {
        if (cardInfo != null) {
            File path = new File(rootpath, cardInfo.getShowName());
            if (path.exists()) {
                // path.list() returns names in no guaranteed order, so the grid order follows the
                // file system.
                arrayToList(path.getAbsolutePath(), path.list(), cardList);
                refresh();

            } else {
                if (getContext() != null) {
                    // UiUtil.progressDialog is a shared slot, so any dialog already showing there
                    // is closed before a new one replaces it.
                    if (UiUtil.progressDialog != null && UiUtil.progressDialog.isShowing()) {
                        UiUtil.progressDialog.dismiss();
                    }
                    UiUtil.progressDialog = new MyProgressDialog(getContext());
                    UiUtil.progressDialog.show();
                }

                new CardDownLoadUtil(null).downloadCardFile(cardInfo.getUrl(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case CardDownLoadUtil.DOWNLOAD_SUCCESS: //下载成功
                                File file = new File(rootpath, cardInfo.getShowName());
                                arrayToList( file.getAbsolutePath(), file.list(), cardList);
                                refresh();
                                break;
                            case CardDownLoadUtil.DOWNLOAD_FAILED: //下载失败
                                FileUtil.deleteFolder(new File(rootpath, cardInfo.getShowName()));
                                refresh();
                                break;
                            default:
                                break;
                        }
                    }
                });


            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clear();
        }
    }

    private void refresh() {
        // The 200 ms post runs on the current thread's looper after the caller returns. It then
        // updates the load result and closes the shared progress dialog, whichever screen opened
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishSwipe(mSwipeLayout);
                setLoadResult(BaseDataFragment.Result.SUCCESS);
                checkLoadResult();
                if (UiUtil.progressDialog != null) {
                    UiUtil.progressDialog.dismiss();
                }
            }
        }, 200);
    }

    /**
     * Joins each name to the folder path; for example "/sd/drawcard/.back/Set" and "a.png" give
     * "/sd/drawcard/.back/Set/a.png". A null array, which File.list returns for a missing or
     * unreadable folder, adds nothing.
     */
    private void arrayToList(String filePath, String[] path, ArrayList<String> listPath) {
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                listPath.add(filePath + "/" + path[i]);
            }
        }
    }
    @Override
    public void onLoadMore() {
        // There is no paging, so load-more only stops its indicator.
        finishSwipe(mSwipeLayout);
    }

    @Override
    protected void initView(View view) {
        mSwipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mSwipeLayout.setRefreshEnabled(true);
        mSwipeLayout.setOnLoadMoreListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        card_grid = (RecyclerView) view.findViewById(R.id.swipe_target);
        // The adapter gets cardList itself, so later additions appear after a notify.
        adapter = new CardRecyclerAdapter(getActivity(), cardList, pos);
        card_grid.setAdapter(adapter);
        card_grid.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
    }

}
