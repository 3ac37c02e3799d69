/*
 * Drives the app-recommendation screen under Robolectric. The screen is opened from the card
 * list's button and fills its list either from a download or from a cached file in the files
 * directory. Each row's button either opens a web page or launches the installed app. useServer
 * runs before and after every test because the cache test breaks the HTTP proxy port, and later
 * tests would otherwise inherit it. The tests do not sleep; they wait on TestSupport conditions
 * over the list's rows and the stored download time.
 */
package com.lorreza.drawcard.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recommendations screen: download or cached list, and its open/download button. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

    /** Also undoes the broken proxy port of the cache test. */
    @Before
    @After
    public void useServer() throws Exception {
        TestSupport.useContentServer();
    }

    @Test
    public void listsOtherAppsAndOpensOrDownloadsThem() throws Exception {
        // Goes through the card list's button, so the screen gets the same intent the app gives
        // it.
        Activity cards = Robolectric.buildActivity(CardListActivity.class).setup().get();
        cards.findViewById(R.id.app_recommend).performClick();
        Intent intent = shadowOf(cards).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(AppRecommend.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.app_recommend);
        // The rows appear only after the download finishes. The second wait also needs the last
        // row's icon drawable set, so the checks below see fully bound rows.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        TestSupport.waitUntil(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.app_icon)).getDrawable() != null);
        // The screen sets each description with eight leading spaces.
        assertEquals("        随时记下要做的事。", text(list, 0));
        assertEquals("        查看今明两天的天气。", text(list, 1));

        // The first app's package isn't installed here, so its button starts a VIEW intent for its
        // page.
        list.getChildAt(0).findViewById(R.id.app_btn).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://cardmaker.example/ql/home.html", view.getDataString());

        // Registers the second app's package with a MAIN/LAUNCHER activity in the shadow package
        // manager, so the screen's launch lookup finds that component.
        ShadowPackageManager pm = shadowOf(screen.getPackageManager());
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        pm.installPackage(weather);
        ComponentName main = new ComponentName("com.example.weather", "com.example.weather.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        // Now that it is installed, the second row's button launches that component instead of
        // opening a page.
        list.getChildAt(1).findViewById(R.id.app_btn).performClick();
        assertEquals(main, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    /** The downloaded list changes the adapter on the main thread only, never under a layout there. */
    @Test
    public void downloadedListChangesOnTheMainThreadOnly() throws Exception {
        // Only create runs and the main looper is not idled, so anything the download posts back
        // to the main thread stays queued.
        ActivityController<AppRecommend> screen = Robolectric.buildActivity(AppRecommend.class).create();
        ListView list = (ListView) screen.get().findViewById(R.id.app_recommend);
        // waitOffMainThread waits without running the main looper. A positive stored download time
        // marks the background download as finished.
        TestSupport.waitOffMainThread(() -> PreferenceManager.getDefaultSharedPreferences(screen.get())
                .getLong(AppRecommend.RECOMMEND_DOWN_TIME, 0) > 0);
        // The adapter is still empty, so the rows must arrive through the main thread, not from
        // the download thread.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void readsFreshCacheAndRefreshesStaleOne() throws Exception {
        // A cache file with a single app, so one row can be told apart from the two rows that are
        // served.
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".app_file");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write("{\"app\":[{\"apppackage\":\"a.cached\",\"appintroduce\":\"cached\"}]}".getBytes("UTF-8"));
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(AppRecommend.RECOMMEND_DOWN_TIME, System.currentTimeMillis() - AppRecommend.DAYS + 60000).commit();
        // With the proxy port broken a download would fail, so the one row can only come from the
        // cache file.
        System.setProperty("http.proxyPort", "1");
        ListView fresh = (ListView) Robolectric.buildActivity(AppRecommend.class).setup().get()
                .findViewById(R.id.app_recommend);
        assertEquals(1, fresh.getAdapter().getCount());
        assertEquals("        cached", text(fresh, 0));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(AppRecommend.RECOMMEND_DOWN_TIME, System.currentTimeMillis() - AppRecommend.DAYS - 60000).commit();
        // Restores the proxy before the second screen starts its download.
        TestSupport.useContentServer();
        final ListView stale = (ListView) Robolectric.buildActivity(AppRecommend.class).setup().get()
                .findViewById(R.id.app_recommend);
        // Two rows mean the served list replaced the one-row cache.
        TestSupport.waitUntil(() -> stale.getChildCount() == 2);
    }

    private static String text(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.app_text)).getText().toString();
    }
}
