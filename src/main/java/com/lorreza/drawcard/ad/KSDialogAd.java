/*
 * Loads one Kuaishou feed ad and places its view into a caller-supplied container. requestAd picks
 * a placement id, builds a scene sized to about half the screen width, and asks the SDK to load
 * one ad. When the ad arrives, its view replaces whatever the container held. If the user dislikes
 * the ad, the container is emptied. Load errors are only logged.
 */
package com.lorreza.drawcard.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.util.UiUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;
import java.util.Random;

public class KSDialogAd {
    public static void requestAd(Context mContext, ViewGroup ad){
        long posId;
        // A result of -3 or -4 fixes the placement id. Any other value leaves the choice between
        // the two ids to chance.
        int adType = AdChangeFileUtil.getADChange(3);
        if (adType == -3) {
            posId = 7067000018L;
        } else if (adType == -4) {
            posId = 7067000019L;
        }else {
            // nextInt(2) returns 0 or 1, so each id is chosen about half the time.
            int index = new Random().nextInt(2);
            if (index == 1){
                posId = 7067000019L;
            }else {
                posId = 7067000018L;
            }
        }
        KsScene scene = new KsScene.Builder(posId)
                .width((DCApp.getmSWidth()-UiUtil.dp2px(29))/2)
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code,String msg) {
                Log.i("xcf","---------onError--------code:"+code+",msg:"+msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                Log.i("xcf","---------onFeedAdLoad--------adList:"+adList);
                // The SDK may hand back null or an empty list. Only the first ad is used, because
                // the scene asks for one.
                if (adList != null && !adList.isEmpty()) {
                    Log.i("xcf","---------onFeedAdLoad--------adList:"+adList.size());
                    KsFeedAd ksFeedAd = adList.get(0);
                    ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            Log.i("xcf","---------onAdClicked--------");
                        }

                        @Override
                        public void onAdShow() {
                            Log.i("xcf","---------onAdShow--------");
                        }

                        @Override
                        public void onDislikeClicked() {
                            Log.i("xcf","---------onDislikeClicked--------");
                            // Emptying the container removes the ad view, which takes the ad off
                            // screen when the user dislikes it.
                            if (ad != null){
                                ad.removeAllViews();
                            }
                        }
                    });
                    View feedView = ksFeedAd.getFeedView(mContext);
                    if (feedView != null) {
                        // A View that already has a parent cannot be added to another ViewGroup.
                        // The check skips that case, and also the case of a null container.
                        if (feedView.getParent() == null && ad != null) {
                            if (ad.getChildCount()>0){
                                ad.removeAllViews();
                            }
                            ad.addView(feedView);
                        }
                    }
                }
            }
        });
    }
}
