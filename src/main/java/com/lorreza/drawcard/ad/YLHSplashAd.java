/*
 * Fallback splash that uses the com.qq.e SplashAD, with the given TextView as its skip view and
 * countdown label. When an ad appears, it shows the skip view, runs the animation callback and
 * cancels the caller's COUNT_KEY message. With no ad, it cancels that message and opens the card
 * list at once. On dismissal it opens the card list only while this activity is still on top.
 * DoAnimationCallback is also the callback type DYSplashAd takes.
 */
package com.lorreza.drawcard.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.ui.CardListActivity;
import com.lorreza.drawcard.ui.StartActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class YLHSplashAd {
    public static void fetchSplashAD(final Activity activity,
                                     final ViewGroup adContainer,
                                     final TextView skipContainer,
                                     final Handler mHandler,
                                     final DoAnimationCallback callback) {

        SplashAD splashAD = new SplashAD(activity, skipContainer, "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADClicked() {
            }

            @Override
            public void onADDismissed() {
                // If another activity is on top, dismissal does nothing here.
                if (isTopActivity(activity))
                    startCardListActivity(activity);
            }

            @Override
            public void onADExposure() {
                Log.i("xcf","----------onADExposure---------");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.i("xcf","----------onADLoaded---------");
            }

            @Override
            public void onADPresent() {
                Log.i("xcf","----------onNoAD---------");
                // Makes the skip view visible again, since DYSplashAd may have hidden it.
                skipContainer.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.doAnim();
                }
                mHandler.removeMessages(StartActivity.COUNT_KEY);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // The remaining time is rounded to whole seconds: 2600 ms gives 2.6, which rounds
                // to 3 and shows as "3 | " plus the jump text.
                skipContainer.setText(Math.round(millisUntilFinished / 1000f) + " | " + activity.getString(R.string.click_jump_str));
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("xcf","----------onNoAD---------adError:"+adError.getErrorMsg());
                // The countdown is cancelled before the card list opens, so the handler's message
                // cannot fire a second time.
                mHandler.removeMessages(StartActivity.COUNT_KEY);
                startCardListActivity(activity);
            }
        }, 0);
        // Loads the ad and shows it in the container; the listener above reports each result.
        splashAD.fetchAndShowIn(adContainer);
    }

    private static boolean isTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        // Reads the top activity of the most recent running task.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;

        // Matches when the top activity's class name contains this activity's class name.
        if (cn.getClassName().contains(activity.getClass().getName())) {
            return true;
        }
        return false;
    }

    private static void startCardListActivity(Activity activity) {
        Intent intent = new Intent(activity, CardListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.finish();
    }

    /**
     * Called once an ad is about to show, so the caller can start its animation.
     */
    public interface DoAnimationCallback{
        void doAnim();
    }
}
