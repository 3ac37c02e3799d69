/*
 * Robolectric tests of how the splash refreshes the card catalogue in the sd path's drawcard/.back
 * folder. They cover when version.json is fetched, which category packs are downloaded and
 * unpacked, and when the callback reports the end. The last fetch time is kept in DCApp.mSettings
 * under img_download_time, and the tests move it back to choose a case. The downloads run off the
 * main thread, so the tests poll files and settings with TestSupport.waitUntil.
 */
package com.lorreza.drawcard.util;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.ui.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash's catalogue refresh: version.json and the category packs it names. */
@RunWith(RobolectricTestRunner.class)
public class CardDownLoadUtilTest {
    private File back;

    @Before
    public void setUp() throws Exception {
        TestSupport.useContentServer();
        back = new File(BitmapCache.getInstance().getSdPath(DCApp.mContext), "drawcard/.back");
    }

    @Test
    public void catalogueFetchedWhenMissingOrHalfADayOld() throws Exception {
        File now = new File(back, "version.json"), old = new File(back, "version_old.json");
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits for both signs of a complete first fetch: a stored time and a file of the served
        // length.
        TestSupport.waitUntil(() -> DCApp.mSettings.getLong("img_download_time", 0) > 0
                && now.length() == new File("stubs/contentserver/files/card/version.json").length());
        // The callback may be null for a call that only parses a file; the served catalogue is
        // version 2.
        assertEquals(2, new CardDownLoadUtil(null).getCardVersion(now).getVersion());
        // 11 hours old: kept as it is
        DCApp.mSettings.edit().putLong("img_download_time", System.currentTimeMillis() - 11 * 3600000L).commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertFalse(old.exists());
        // 13 hours old: the copy becomes the old one and a new one is fetched
        final long stale = System.currentTimeMillis() - 13 * 3600000L;
        DCApp.mSettings.edit().putLong("img_download_time", stale).commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(old.exists());
        TestSupport.waitUntil(() -> DCApp.mSettings.getLong("img_download_time", 0) > stale);
    }

    @Test
    public void higherCatalogueFetchesRaisedAndNewPacksOneAfterAnother() throws Exception {
        back.mkdirs();
        // The local catalogue is version 1 and is written in GBK; it lists tongyong 2, shengri 1
        // and chunjie 2. Against the served version 2, only the lower birthday pack and the
        // unlisted Christmas pack are fetched.
        Files.write(new File(back, "version.json").toPath(), ("{\"version\": 1, \"card\": [" + card("tongyong", 2)
                + "," + card("shengri", 1) + "," + card("chunjie", 2) + "]}").getBytes("GBK"));
        File birthday = new File(back, "生日"), christmas = new File(back, "圣诞节");
        Robolectric.buildActivity(StartActivity.class).setup();
        // Each fetched pack unpacks to four files, in folders named after the served Chinese
        // category names.
        TestSupport.waitUntil(() -> christmas.list() != null && christmas.list().length == 4);
        assertEquals(4, birthday.list().length);
        assertFalse(new File(back, "通用").exists());
        assertFalse(new File(back, "春节").exists());
        // each pack is saved under the time its download starts: the second starts once the first is unpacked
        String[] zips = back.list((dir, name) -> name.matches("\\d{17}"));
        Arrays.sort(zips);
        assertEquals(2, zips.length);
        long second = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).parse(zips[1]).getTime();
        // Every birthday card is no newer than the second zip's start, so the birthday pack was
        // unpacked before the next download began.
        for (File card : birthday.listFiles()) {
            assertTrue(card.lastModified() <= second);
        }
    }

    /** The finish is reported once, after the last pack, which alone needs fetching, is unpacked. */
    @Test
    public void finishComesOnceAfterTheLastPack() throws Exception {
        back.mkdirs();
        Files.write(new File(back, "version.json").toPath(), ("{\"version\": 1, \"card\": [" + card("tongyong", 2)
                + "," + card("shengri", 2) + "," + card("chunjie", 2) + "]}").getBytes("GBK"));
        File christmas = new File(back, "圣诞节");
        List<Boolean> finished = new ArrayList<>(); // whether the pack was there at each report
        new CardDownLoadUtil(new CardDownLoadUtil.CardDownCallback() {
            public void updateProgress(int progress) {
            }

            public void downloadFinish() {
                finished.add(christmas.list() != null && christmas.list().length == 4);
            }

            public void downloadFailed() {
            }
        }).checkNativeCardFile();
        TestSupport.waitUntil(() -> !finished.isEmpty());
        // One extra second of idling gives a second report time to show up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(true), finished);
    }

    /**
     * A catalogue entry whose showname is its name and whose URL ends in the name plus ".zip".
     */
    private static String card(String name, int version) {
        return "{\"name\": \"" + name + "\", \"showname\": \"" + name + "\", \"url\": \"http://img.cardsite.example/card/"
                + name + ".zip\", \"version\": " + version + "}";
    }
}
