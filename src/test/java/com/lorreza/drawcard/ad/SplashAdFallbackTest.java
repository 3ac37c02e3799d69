/*
 * Checks that, when no ad source fills, the start screen goes straight on to CardListActivity and
 * finishes, and that it opens nothing more once the clock runs past its countdown.
 */
package com.lorreza.drawcard.ad;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.ui.CardListActivity;
import com.lorreza.drawcard.ui.StartActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdFallbackTest {

    /**
     * Switch field 0 = "0": SplashControll → DYSplashAd (no ad) → YLHSplashAd (no ad) → the card
     * list at once: idle() runs what is due without moving the clock, so the 5 s countdown can't;
     * nor does the countdown open it a second time later.
     */
    @Test
    public void noAdFromEitherSourceGoesOnToTheCardListAtOnce() throws Exception {
        TestSupport.useContentServer();
        // Five "0" switch values, assigned straight to the static array the ad code reads.
        AdChangeFileUtil.adChange = new String[]{"0", "0", "0", "0", "0"};
        // Robolectric reports permissions as denied until they are granted, so the storage
        // permission is granted before the splash is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(new ComponentName(splash, CardListActivity.class), next.getComponent());
        assertTrue(splash.isFinishing());
        // getNextStartedActivity already consumed the first intent, so null here means nothing new
        // was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
