/*
 * Loads one native express ad through the com.qq.e SDK and shows it in a caller-supplied
 * ViewGroup. refreshAd starts an asynchronous load. The load listener then destroys any view shown
 * earlier, renders the first returned view and puts it in the container. The current view is kept
 * in a field so that the next successful load or clear() can destroy it.
 */
package com.lorreza.drawcard.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class ADUtil {

    /**
     * Loader from the latest refreshAd call, kept until clear() drops it.
     */
    NativeExpressAD nativeExpressAD;
    /**
     * Ad view now in the container; it is destroyed before a new one replaces it, and in clear().
     */
    NativeExpressADView nativeExpressADView;

    public void refreshAd(final Context mContext, final ViewGroup ad) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        //通过给NativeExpressAD的构造函数传入Context和adSize来创建广告
        nativeExpressAD = new NativeExpressAD(mContext, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // 广告加载成功，取第一个广告通过render方法进行渲染
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // Only the first view is used, which matches the single ad requested by loadAD(1).
                nativeExpressADView = list.get(0);
                nativeExpressADView.render();
                // Empties the container so it ends up holding only the new ad view.
                if (ad.getChildCount() > 0) {
                    ad.removeAllViews();
                }
                ad.addView(nativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("xcf", "onRenderFail: ");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                Log.i("xcf", "onRenderSuccess: ");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("xcf", "onADExposure: ");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.i("xcf", "onADClicked: ");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.i("xcf", "onADClosed: ");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.i("xcf", "onADLeftApplication: ");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("xcf", "onADOpenOverlay: ");

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.i("xcf", "onADCloseOverlay: ");

            }

            @Override
            public void onNoAD(AdError adError) {
                // Only logs the error code and message; the container and any earlier ad view are
                // left as they were.
                Log.i("xcf", "onNoAD: " + adError.getErrorCode() + "," + adError.getErrorMsg());
            }
        });
        // Asks for one ad; the result arrives later in onADLoaded or onNoAD, not before this
        // method returns.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Destroys the shown view and drops both references; the null check makes a second call
     * harmless.
     */
    public void clear(){
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        nativeExpressAD = null;
    }

}
