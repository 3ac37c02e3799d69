/*
 * Loads one express ad from the bytedance openadsdk, sized to the width and height the caller
 * gives in dp, and puts the rendered view into the given container. If the load reports an error,
 * it falls back to ADUtil.refreshAd for the same container. Rendering is asynchronous, so the view
 * only reaches the container from the interaction listener's onRenderSuccess.
 */
package com.lorreza.drawcard.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class DYDialogADUtil {

    public static void getAd(final Context context, final ViewGroup adroot,int width,int height) {
        TTAdNative ttAdNative = TTAdManagerFactory.getInstance(context).createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width,height) //单位dp
                .setImageAcceptedSize(320, 180)// 符合场景的广告尺寸
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("xcf","--------------onError:s:"+s+",i:"+i);
                // Falls back to the com.qq.e native ad loader, using a fresh ADUtil and the same
                // container.
                new ADUtil().refreshAd(context,adroot);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i("xcf","--------------onNativeExpressAdLoad:ads:"+ads);
                // A null or empty list ends here: nothing is shown and no fallback runs.
                if(ads == null || ads.size() ==0){
                    return;
                }
                Log.i("xcf","--------------onNativeExpressAdLoad:ads:"+ads.size());
                TTNativeExpressAd mTTAd = ads.get(0);
                // The listener is set before render() so that the render callbacks reach it.
                bindAdListener(mTTAd,adroot);
                mTTAd.render();
            }
        });
    }

    private static void bindAdListener(TTNativeExpressAd mTTAd, final ViewGroup adroot) {
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {

                //返回view的宽高 单位 dp
                adroot.removeAllViews();
                // The rendered view replaces whatever the container held before.
                adroot.addView(view);
            }
        });
    }

}
