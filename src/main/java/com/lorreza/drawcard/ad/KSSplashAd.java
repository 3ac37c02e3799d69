/*
 * Shows a Kuaishou splash-screen ad inside the start screen and then moves on to the card list.
 * requestSplashScreenAd builds a scene and asks the SDK for a splash ad. On load it stops the
 * caller's countdown message, hides the skip text, and installs the ad view through addView. The
 * ad's interaction listener and the load error path all end in startCardListActivity. That method
 * opens the card list and finishes the current activity, but only after the user has agreed to the
 * privacy terms.
 */
package com.lorreza.drawcard.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.ui.CardListActivity;
import com.lorreza.drawcard.ui.StartActivity;
import com.lorreza.drawcard.util.UiUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

public class KSSplashAd {
    /**
     * Loads a splash ad into adContainer. A load error, a show error, a skip, or the end of the ad
     * all lead to startCardListActivity.
     */
    public static void requestSplashScreenAd(final Activity activity, ViewGroup adContainer, TextView skipContainer,Handler mHandler) {
        long posId;
        // Every branch below assigns the same id, so neither adType nor the clock changes the
        // placement that is requested.
        int adType = AdChangeFileUtil.getADChange(0);
        if (adType == -3) {
            posId = 7067000020L;
        } else if (adType == -4) {
            posId = 7067000020L;
        }else {
            // The millisecond clock's parity is used as a coin flip between branches.
            long now = System.currentTimeMillis();
            if ((now%2)==1){
                posId = 7067000020L;
            }else {
                posId = 7067000020L;
            }
        }
        KsScene scene = new KsScene.Builder(posId)
                .needShowMiniWindow(false) // 底部链接类广告，开启卡片广告后，是否需要展示迷你卡片窗口
                .build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                startCardListActivity(activity);
            }

            @Override
            public void onRequestResult(int adNumber) {
                // Only logged. The count of filled ads does not affect the flow.
                showTips("开屏广告广告填充" + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                // The pending countdown tick is dropped once an ad arrives, so it no longer fires
                // while the ad is on screen. The skip text is hidden but keeps its space.
                mHandler.removeMessages(StartActivity.COUNT_KEY);
                skipContainer.setVisibility(View.INVISIBLE);
                addView(adContainer, activity, ksSplashScreenAd);
            }
        });
    }

    private static void addView(ViewGroup adContainer, final Activity activity, KsSplashScreenAd ksSplashScreenAd) {
        View splashView = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                showTips("开屏广告点击");
            }

            @Override
            public void onAdShowError(int code, String extra) {
                showTips("开屏广告显示错误 " + code + " extra " + extra);
                startCardListActivity(activity);
            }

            @Override
            public void onAdShowEnd() {
                showTips("开屏广告显示结束");
                // The list screen is opened after the ad ends only if this activity is still in
                // front. This keeps the app from jumping to the list while another screen is on
                // top.
                if (UiUtil.isTopActivity(activity))
                    startCardListActivity(activity);
            }

            @Override
            public void onAdShowStart() {
                showTips("开屏广告显示开始");
            }

            @Override
            public void onSkippedAd() {
                showTips("用户跳过开屏广告");
                startCardListActivity(activity);
            }
        });
        // Clearing the container first means that only the splash view is left in it.
        adContainer.removeAllViews();
        // FILL_PARENT is the older name for MATCH_PARENT, so the ad fills the whole container.
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        adContainer.addView(splashView);
    }

    private static void showTips(String str) {
        Log.i("xcf","-------KSSplashAd-------"+str);
    }

    private static void startCardListActivity(Activity activity){
        // Until the agree_secret setting is true, none of the ad outcomes leaves this screen. The
        // setting defaults to false when it is absent.
        if (!DCApp.mSettings.getBoolean("agree_secret", false))
            return;
        Intent intent = new Intent(activity, CardListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
        // Finishing the activity removes the splash screen from the back stack, so pressing Back
        // on the list screen does not return to it.
        activity.finish();
    }
}
