/*
 * Delays initData until the view exists and the fragment is visible, unless noLazyLoad is set or
 * pos is 0. Both onViewCreated and setUserVisibleHint try the load, and isViewInitialized and
 * isDataInitialized make it run once per view. onDestroyView clears both flags, so a recreated
 * view loads again. The class also holds the host BaseActivity, passes arguments to subclasses,
 * and provides a loading dialog and a view lookup.
 */
package com.lorreza.drawcard.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreza.drawcard.dialog.ContainerDialog;
import com.lorreza.drawcard.util.UiUtil;

/**
 * 采用懒加载
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Set in onAttach, or in onCreate if still null. The host must be a BaseActivity, or the cast
     * throws ClassCastException.
     */
    protected BaseActivity mActivity;
    protected boolean isViewInitialized;
    protected boolean isDataInitialized;
    //是否无懒加载
    protected boolean noLazyLoad = false;
    private ContainerDialog mLoadingDialog;
    /**
     * Read by the lazy-load check: a value of 0 loads data as soon as the view is created.
     */
    protected int pos = 0;
    /**
     * Set when the view is destroyed and never reset in this class, so it stays true if the view
     * is created again.
     */
    protected boolean isDestroyed = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = (BaseActivity) this.getActivity();
        }
        // Subclasses get their arguments by overriding arguments(Bundle), which is skipped when no
        // arguments were set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            arguments(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createFragmentView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With lazy loading on, the fragment at pos 0 loads here, and so does one reported
        // visible before its view existed. The others wait until setUserVisibleHint reports them
        // visible.
        isViewInitialized = true;
        if ((noLazyLoad || pos == 0 || getUserVisibleHint()) && !isDataInitialized) {// 单个时直接加载数据，多个时采用懒加载
            initData();
            isDataInitialized = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("xcf", "-----setUserVisibleHint-----" + isVisibleToUser + ",pos:" + pos);
        // Waits for the view; isDataInitialized stops repeated visibility changes from loading
        // again.
        if (!noLazyLoad && getUserVisibleHint() && isViewInitialized && !isDataInitialized) {
            initData();
            isDataInitialized = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 传入参数
     *
     * @param bundle
     */
    protected void arguments(Bundle bundle) {
    }

    protected abstract View createFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initData();

    /**
     * 显示Loading
     */
    protected void showLoadingDialog(String msg, boolean isCancel) {
        // Each call replaces mLoadingDialog, so dismissLoadingDialog reaches only the latest
        // dialog.
        mLoadingDialog = UiUtil.showLoadingDialog(mActivity, msg);
        mLoadingDialog.setCancelable(isCancel);
        mLoadingDialog.setCanceledOnTouchOutside(isCancel);
    }

    /**
     * 隐藏loading
     */
    protected void dismissLoadingDialog() {
        // If the dialog is already hidden, nothing happens and the reference is kept.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitialized = false;
        isDataInitialized = false;
        isDestroyed = true;
    }

    /**
     * Searches only the first view passed and returns null when none is given. The cast is
     * unchecked, so a wrong T fails with ClassCastException at the caller's assignment.
     */
    public <T extends View> T findView(int resId, View... pView) {


        if (pView == null || pView.length == 0)
            return null;
        View v = pView[0].findViewById(resId);
        return (T) v;
    }

}
