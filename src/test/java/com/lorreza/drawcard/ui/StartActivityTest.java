/*
 * Robolectric tests of the splash screen: its countdown, the skip button, back, and the tappable
 * agreement links in its notice text. The main looper is advanced by hand with
 * ShadowLooper.idleMainLooper so that timed posts fire at a chosen moment, and whatever the splash
 * started is read from its shadow. Before each test, TestSupport.useContentServer is called, the
 * ad switch array is set and write-storage permission is granted. After idling well past the
 * countdown, several tests check that nothing else was started.
 */
package com.lorreza.drawcard.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.ad.AdChangeFileUtil;
import com.lorreza.drawcard.util.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void server() throws Exception {
        TestSupport.useContentServer();
        // no splash ad: the countdown alone decides (ad fallbacks are tested elsewhere)
        AdChangeFileUtil.adChange = new String[]{"2", "0", "0", "0", "0"};
        // Granted up front because the countdown test expects the splash to write version.json
        // under the sd path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app's start: the countdown runs out and the card list shows the downloaded categories as tabs. */
    @Test
    public void countdownOpensCardListWithItsTabs() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing has started after 4900 ms, but the card list has started by 5000 ms, so the
        // countdown fires in the interval (4900, 5000] ms.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the splash has fetched the catalogue meanwhile
        File catalogue = new File(BitmapCache.getInstance().getSdPath(DCApp.mContext), "drawcard/.back/version.json");
        // The catalogue is written off the main thread, so the test polls until the file's length
        // equals the served file's length.
        TestSupport.waitUntil(() -> catalogue.length() == new File("stubs/contentserver/files/card/version.json").length());
        Activity list = Robolectric.buildActivity(CardListActivity.class, next).setup().get();
        List<String> tabs = new ArrayList<>();
        texts(list.findViewById(R.id.card_indicator), tabs);
        // The tabs are compared as sets, so their order and any repeats don't matter.
        assertEquals(new TreeSet<>(Arrays.asList("通用", "生日", "春节", "圣诞节")), new TreeSet<>(tabs));
    }

    @Test
    public void skipOpensCardListAtOnceAndOnlyOnce() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        splash.findViewById(R.id.click_jump).performClick();
        assertEquals(CardListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idling 6 s, past the 5 s countdown, must start nothing more, so skip has to cancel the
        // pending timer.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // The splash is destroyed before the timer is due; a start appearing later would fail the
        // null check.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void agreementLinksOpenTheirPages() {
        String[][] links = {{"用户协议", "http://cards.example/ql/card_user.html"},
                {"隐私政策", "http://cards.example/ql/card_secret.html"}};
        for (String[] link : links) {
            // A new splash each time round, because tapping a link finishes it.
            StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
            tap((TextView) splash.findViewById(R.id.first_help), link[0]);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(SimpleWebView.class.getName(), page.getComponent().getClassName());
            assertEquals(link[1], page.getStringExtra("url"));
            assertTrue(splash.isFinishing());
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    /** Touches the middle of word in the text view, as a finger would. */
    private static void tap(TextView view, String word) {
        Layout layout = view.getLayout();
        // The offset is the word's middle character: a four-character word found at index 10 gives
        // offset 12. The word must be present, otherwise indexOf gives -1 and the tap lands in the
        // wrong place.
        int offset = view.getText().toString().indexOf(word) + word.length() / 2;
        int line = layout.getLineForOffset(offset);
        // Layout coordinates leave out the view's padding, so the total padding is added to reach
        // view coordinates.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        // The vertical middle of the line that holds the offset.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down then up at the same point, both at time 0, so the view sees a short tap and not
            // a drag.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /**
     * Collects every TextView's text in tree order, descending into groups and ignoring other
     * views. It is package-private so other tests in this package can use it.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
