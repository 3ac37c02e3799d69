package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent) ad SDK, not the SDK: fetching answers "no ad" through the
 * listener's onNoAD, posted to the main thread as the SDK delivers its answers.
 */
public class SplashAD {
    private final SplashADListener mListener;

    /**
     * Keeps only the listener; the skip view, position id and fetch delay are ignored.
     */
    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener,
                    int fetchDelay) {
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup adContainer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(-1, "no ad"));
            }
        });
    }
}
