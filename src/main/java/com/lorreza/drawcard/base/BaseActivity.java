/*
 * Gives every screen empty initView and initData hooks and a back handler that closes the screen.
 */
package com.lorreza.drawcard.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of every screen. Subclasses call initView/initData themselves, in the order they need.
 */
public class BaseActivity extends FragmentActivity {

    public void initView() {
    }

    public void initData() {
    }

    /**
     * The top bar's back button.
     */
    public void back(View view) {
        // Has the public void method(View) signature that android:onClick in a layout needs.
        finish();
    }
}
