/*
 * Requests a full-screen splash ad from the bytedance SDK with a 3000 ms timeout. On error or
 * timeout it hands the same arguments to YLHSplashAd.fetchSplashAD, which acts as the fallback. On
 * success it hides the skip text, runs the caller's animation callback and cancels the caller's
 * pending COUNT_KEY message. It then shows the splash view. Skip or time-over opens
 * CardListActivity and finishes the splash activity.
 */
package com.lorreza.drawcard.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.ui.CardListActivity;
import com.lorreza.drawcard.ui.StartActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class DYSplashAd {
    public static void loadSplashAd(final Activity activity,
                                    final ViewGroup adContainer,
                                    final TextView skipContainer,
                                    final Handler mHandler,
                                    final YLHSplashAd.DoAnimationCallback callback) {
        // Screen size in pixels from the default display; on a 1080x1920 screen those two numbers
        // become the accepted image size.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int mSWidth = dm.widthPixels;
        int mSHeight = dm.heightPixels;
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_PANGLE_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mSWidth, mSHeight)
                .build();

        TTAdNative mTTAdNative = TTAdManagerFactory.getInstance(activity).createAdNative(activity);
        // The 3000 passed after the listener is the load timeout in ms; when it runs out,
        // onTimeout is called.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // Both failure paths pass the same activity, views, handler and callback on, so
                // the fallback drives the same screen.
                YLHSplashAd.fetchSplashAD(activity,adContainer,skipContainer,mHandler,callback);

            }

            @Override
            public void onTimeout() {
                YLHSplashAd.fetchSplashAD(activity,adContainer,skipContainer,mHandler,callback);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("xcf", "开屏广告请求成功");
                // A null ad does nothing, so the countdown message on the handler stays pending.
                if (ad != null) {
                    // INVISIBLE hides the skip text but keeps its layout space.
                    skipContainer.setVisibility(View.INVISIBLE);
                    if (callback != null) {
                        callback.doAnim();
                    }
                    // Cancels the splash countdown on the caller's handler once an ad has arrived.
                    mHandler.removeMessages(StartActivity.COUNT_KEY);
                    //获取SplashView
                    View view = ad.getSplashView();
                    // With no view, no container or a finishing activity, the app moves straight
                    // on to the card list instead of showing the ad.
                    if (view != null && adContainer != null  && !activity.isFinishing()) {
                        adContainer.removeAllViews();
                        //把SplashView 添加到ViewGroup中
                        adContainer.addView(view);
                    } else {
                        startCardListActivity(activity);
                    }

                    // Only skip and time-over navigate; a click or a show event is just logged.
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d("xcf", "onAdClicked");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("xcf", "onAdShow");
                        }

                        @Override
                        public void onAdSkip() {
                            Log.d("xcf", "onAdSkip");
                            startCardListActivity(activity);
                        }

                        @Override
                        public void onAdTimeOver() {
                            Log.d("xcf", "onAdTimeOver");
                            startCardListActivity(activity);
                        }
                    });
                }
            }

        }, 3000);
    }

    /**
     * Opens the card list with a fade, then finishes the splash activity so Back does not return
     * to it.
     */
    private static void startCardListActivity(Activity activity) {
        Intent intent = new Intent(activity, CardListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.finish();
    }
}
