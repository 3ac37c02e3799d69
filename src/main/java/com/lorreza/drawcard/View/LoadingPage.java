/*
 * Frame layout that switches between a loading view, an empty-or-error view and a success view
 * based on a LoadingResult state. The loading and empty views are inflated and added in the
 * constructor; the success view is built by the subclass only on the first SUCCESS. Subclasses
 * supply getLoadResult, which checkResult polls to leave LOADING, and reloadData, which runs after
 * a tap on the empty-or-error view puts the state back to LOADING.
 */
package com.lorreza.drawcard.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.util.UiUtil;

/**
 * 用于根据网络请求结果动态加载数据页面
 */
public abstract class LoadingPage extends FrameLayout implements View.OnClickListener {

    /**
     * 正在加载
     */
    private static final int STATE_LOADING = 0;
    /**
     * 服务器成功返回数据，但数据为空
     */
    public static final int STATE_EMPTY = 2;
    /**
     * 服务器返回错误或网络异常
     */
    public static final int STATE_ERROR = 3;
    /**
     * 服务器返回成功, 并且数据不为空
     */
    private static final int STATE_SUCCESS = 1;
    /**
     * 当前状态，默认是正在加载
     */
    public LoadingResult mCurrentState = LoadingResult.LOADING;

    /**
     * loading页面对象
     */
    private View mLoadingView;
    /**
     * 空数据显示对象
     */
    public View mNullDataView;
    /**
     * Used for inflating in initView, so it must be assigned before initView runs.
     */
    private Context context;

    /**
     * 请求成功显示页面
     */
    private View mSuccessView;

    private ImageView mImgNullData;
    private TextView mTvNullData;

    public LoadingPage(Context context) {
        this(context, null);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 初始化不同状态页面
     */
    private void initView() {
        mLoadingView = createLoadingView();
        if (mLoadingView != null) {
            addView(mLoadingView);
        }
        // The base createNullDataView also binds mImgNullData and mTvNullData, which
        // showNullDataView relies on.
        mNullDataView = createNullDataView();
        if (mNullDataView != null) {
            addView(mNullDataView);
        }

        // The state starts as LOADING, so at first only the loading view is visible.
        showView();// 根据当前的状态,显示正确的页面
    }

    /**
     * 根据服务器返回情况，切换界面
     */
    public void checkResult() {
        // Once SUCCESS is reached, this method stops asking the subclass, so the page stays on the
        // success view.
        if (mCurrentState != LoadingResult.SUCCESS) {//如果状态不为success,判断当前情况
            mCurrentState = getLoadResult();
            showView();// 根据最新的状态更新页面
        }
    }

    /**
     * @Description: 显示空视图, 可以根据不同情况显示
     */
    protected void showNullDataView(View view, LoadingResult currentState) {
        // Decides from mCurrentState, not from its arguments. EMPTY shows the no-data text without
        // the image; ERROR shows the image and the tap-to-retry text; any other state hides the
        // whole view.
        boolean isShow = mCurrentState == LoadingResult.EMPTY || mCurrentState == LoadingResult.ERROR;
        mNullDataView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mImgNullData.setVisibility(mCurrentState == LoadingResult.ERROR ? View.VISIBLE : View.GONE);
        String str = mCurrentState == LoadingResult.EMPTY ? UiUtil
                .getString(R.string.no_data_current) : UiUtil.getString(R.string.data_wrong_click_retry);
        mTvNullData.setText(str);
    }

    /**
     * 根据最新的状态更新页面
     */
    public void showView() {
        // 根据当前状态显示或隐藏loading页面
        mLoadingView.setVisibility((mCurrentState == LoadingResult.LOADING) ? View.VISIBLE : View.GONE);
        // 根据当前状态显示空数据页面可数据错误页面
        showNullDataView(mNullDataView, mCurrentState);

        // 如果加载成功，则显示数据页面
        if (mCurrentState == LoadingResult.SUCCESS) {
            // 如果成功页面对象未初始化
            if (mSuccessView == null) {
                // Created and added only once; after that, states just toggle its visibility.
                // Being added last, it sits on top of the other views.
                mSuccessView = createSuccessView();
                addView(mSuccessView);// 将加载成功页面添加到帧布局
            }
            mSuccessView.setVisibility(View.VISIBLE);// 显示数据成功页面
        } else {
            if (mSuccessView != null) {
                mSuccessView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @Description: 创建加载页面
     */
    private View createLoadingView() {
        // Inflated with no parent, so addView gives it FrameLayout's default match_parent size.
        View loadingContainer = LayoutInflater.from(context).inflate(R.layout.layout_data_loading, null);
        return loadingContainer;
    }

    /**
     * @Description: 创建空视图
     */
    protected View createNullDataView() {
        View nullDataContainer = LayoutInflater.from(context).inflate(R.layout.layout_data_result, null);
        nullDataContainer.findViewById(R.id.data_result_root).setOnClickListener(this);
        mImgNullData = nullDataContainer.findViewById(R.id.iv_data_result);
        mTvNullData = nullDataContainer.findViewById(R.id.tv_data_result);
        return nullDataContainer;
    }

    @Override
    public void onClick(View v) {
        // The loading view is shown before reloadData runs, so it stays visible while data
        // reloads; the subclass must call checkResult afterwards to leave LOADING.
        if (v.getId() == R.id.data_result_root) {
            mCurrentState = LoadingResult.LOADING;
            showView();
            reloadData();
        }
    }

    /**
     * 创建加载成功页面的UI,因为每个界面不一致,所以定义为抽象方法 :子类必须实现
     */
    public abstract View createSuccessView();

    /**
     * 重新加载视图数据的方法
     */
    public abstract void reloadData();

    /**
     * 获取加载结果的方法
     * @return 加载返回的结果
     */
    public abstract LoadingResult getLoadResult();

    /**
     * 加载结果
     */
    public enum LoadingResult {
        /**
         * 加载
         */
        LOADING(STATE_LOADING), /**
         * 空数据
         */
        EMPTY(STATE_EMPTY), /**
         * 加载成功
         */
        SUCCESS(STATE_SUCCESS), /**
         * 加载失败
         */
        ERROR(STATE_ERROR);

        int state;

        LoadingResult(int state) {
            this.state = state;
        }
    }
}
