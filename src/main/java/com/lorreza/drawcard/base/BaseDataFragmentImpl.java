/*
 * Builds the success view from getSubSuccessView and runs initView on it before returning it to
 * LoadingPage.
 */
package com.lorreza.drawcard.base;

import android.view.View;

public abstract class BaseDataFragmentImpl extends BaseDataFragment {

    @Override
    protected View getSuccessView() {
        View successView = getSubSuccessView();
        initView(successView);
        return successView;
    }

    protected abstract View getSubSuccessView();
}
