/*
 * Chooses which splash ad loader to run from an index kept in default SharedPreferences under
 * "adtype", then advances the index modulo AD_MODE_TOTAL and stores it.
 */
package com.lorreza.drawcard.adauto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreza.drawcard.ad.DYSplashAd;
import com.lorreza.drawcard.ad.YLHSplashAd;

public class SplashControll {
    private static final boolean AUTO_MODE = false;
    private static final int AD_MODE_TOTAL = 2;

    /**
     * mContext must be an Activity, because both loaders receive it cast to Activity.
     */
    public static void showSplashAd(Context mContext, ViewGroup container, TextView skipView, Handler mHandler, YLHSplashAd.DoAnimationCallback doAnimationCallback) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
        int adtype = 0;
        // While AUTO_MODE is false the stored index is not read, so adtype stays 0. DYSplashAd
        // loads, and 1 is written back on every call.
        if (AUTO_MODE) {
            adtype = mSettings.getInt("adtype", 0);
        }
        switch (adtype) {
            case 0:
                DYSplashAd.loadSplashAd((Activity) mContext, container, skipView, mHandler, doAnimationCallback);
                break;
            case 1:
                YLHSplashAd.fetchSplashAD((Activity) mContext, container, skipView, mHandler, doAnimationCallback);
                break;
            default:
                break;
        }
        if (++adtype >= AD_MODE_TOTAL) {
            adtype = 0;
        }
        mSettings.edit().putInt("adtype", adtype).commit();

    }
}
