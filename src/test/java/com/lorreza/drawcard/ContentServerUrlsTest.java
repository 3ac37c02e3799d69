package com.lorreza.drawcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorreza.drawcard.ad.AdChangeFileUtil;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.constant.VersionCode;
import com.lorreza.drawcard.ui.AppRecommend;
import com.lorreza.drawcard.ui.MyActivity;
import com.lorreza.drawcard.ui.StartActivity;
import com.lorreza.drawcard.util.CardDownLoadUtil;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.DownloadUtil;
import com.lorreza.drawcard.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentServerUrlsTest {

    /**
     * Every URL the code builds, and every URL in the files it downloads, is served; each card pack
     * unzips into the folder of its category's showname.
     */
    @Test
    public void everyUrlTheCodeBuildsIsServed() throws Exception {
        TestSupport.useContentServer();
        File dir = new File(DCApp.mContext.getCacheDir(), "urls");
        CardDownLoadUtil cards = new CardDownLoadUtil(null);
        Field recommend = AppRecommend.class.getDeclaredField("FILE_URL");
        recommend.setAccessible(true);

        List<CardVersionBean> packs = new ArrayList<>(VersionCode.getMessage().getBean());
        packs.addAll(cards.getCardVersion(download(CardDownLoadUtil.CARD_VERSION_URL, dir)).getBean());
        assertEquals(11 + 4, packs.size());
        File back = new File(BitmapCache.getInstance().getSdPath(DCApp.mContext), "drawcard/.back");
        for (CardVersionBean pack : packs) {
            File folder = new File(back, pack.getShowName());
            FileUtil.deleteFolder(folder);
            final AtomicReference<Integer> what = new AtomicReference<>();
            cards.downloadCardFile(pack.getUrl(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    what.set(msg.what);
                }
            });
            TestSupport.waitUntil(() -> what.get() != null);
            assertEquals(pack.getUrl(), CardDownLoadUtil.DOWNLOAD_SUCCESS, (int) what.get());
            assertTrue(pack.getUrl(), folder.list().length > 0);
        }

        List<String> urls = new ArrayList<>();
        urls.add(CardDownLoadUtil.CARD_BLESS_URL);
        urls.add(AdChangeFileUtil.AD_URL_DETAIL);
        for (CardVersionBean font : cards.getCardVersion(download(CardDownLoadUtil.CARD_FONT_URL, dir)).getBean()) {
            urls.add(font.getUrl());
        }
        Matcher inRecommend = Pattern.compile("http://[^\"]+").matcher(new String(Files.readAllBytes(
                download((String) recommend.get(null), dir).toPath()), "UTF-8"));
        while (inRecommend.find()) {
            urls.add(inRecommend.group());
        }
        urls.addAll(pagesOpened());
        assertEquals(2 + 2 + 6 + 4, urls.size());
        for (String url : urls) {
            download(url, dir);
        }
    }

    /** The agreement pages the splash's links and MyActivity's rows open. */
    private static List<String> pagesOpened() {
        List<String> urls = new ArrayList<>();
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView links = (TextView) splash.findViewById(R.id.first_help);
        for (ClickableSpan span : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
            span.onClick(links);
        }
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.protoco_layout).performClick();
        my.findViewById(R.id.secret_layout).performClick();
        for (Activity activity : new Activity[]{splash, my}) {
            android.content.Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.hasExtra("url")) {
                    urls.add(next.getStringExtra("url"));
                }
            }
        }
        return urls;
    }

    /** Downloads url with DownloadUtil; fails unless onDownloadSuccess gives a non-empty file. */
    private static File download(String url, File dir) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        new DownloadUtil().download(url, dir.getPath(), "f" + url.hashCode(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                result.set(file);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                result.set(e);
            }
        });
        TestSupport.waitUntil(() -> result.get() != null);
        assertTrue(url + ": " + result.get(), result.get() instanceof File && ((File) result.get()).length() > 0);
        return (File) result.get();
    }
}
