/*
 * Robolectric tests that drive the side screens by clicking real views and then reading the intent
 * the activity's shadow recorded, instead of letting it launch. Where the next screen matters,
 * that screen is built from the recorded intent, so it receives the same extras. The helper open
 * clicks a row and returns what the click started. The helper byText walks the view tree for the
 * view whose text matches exactly. Finishing is checked with isFinishing, because the controllers
 * are never moved on to destroy.
 */
package com.lorreza.drawcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.util.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, My, Feedback, the web page and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    /**
     * Runs before every test so that file-provider roots remembered by TestSupport don't carry
     * over between tests; the share test below checks a content URI.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        TestSupport.useContentServer();
        Activity cards = Robolectric.buildActivity(CardListActivity.class).setup().get();
        // The About screen is reached through the card list's text view labelled 关于. If no view
        // has that exact text, byText returns null and this call throws.
        byText(cards.getWindow().getDecorView(), "关于").performClick();
        // Built from the intent the click recorded, so it is started exactly as the card list
        // started it.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        assertNotNull(byText(about.getWindow().getDecorView(), "全力贺卡"));
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void myRowsOpenTheirScreens() {
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The recommend row and the views with ids line7 and line8 must all be visible; a layout
        // that hides any of them fails here before any click.
        for (int id : new int[] {R.id.recommend_layout, R.id.line7, R.id.line8}) {
            assertEquals(View.VISIBLE, my.findViewById(id).getVisibility());
        }
        // Both web rows open SimpleWebView and differ only in their url extra.
        Intent agreement = open(my, R.id.protoco_layout);
        assertEquals(SimpleWebView.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://app-site.example/card_user.html", agreement.getStringExtra("url"));
        Intent privacy = open(my, R.id.secret_layout);
        assertEquals(SimpleWebView.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://app-site.example/card_secret.html", privacy.getStringExtra("url"));
        assertEquals(FeedbackActivity.class.getName(), open(my, R.id.feedback_layout).getComponent().getClassName());
        assertEquals(AppRecommend.class.getName(), open(my, R.id.recommend_layout).getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsTextThenSendsIt() {
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, open(my, R.id.feedback_layout))
                .setup().get();
        // The button is found by its string resource rather than by id, so the test follows
        // whatever text the resource holds.
        View send = byText(feedback.getWindow().getDecorView(), feedback.getString(R.string.send_str));
        // With the text still empty, the click only shows a toast: nothing is started and the
        // screen stays open.
        send.performClick();
        assertEquals(feedback.getString(R.string.string_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText(" 好用 ");
        send.performClick();
        // The send goes through a system chooser, which carries the real ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("好用", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlAndBackCloses() {
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        Activity web = Robolectric.buildActivity(SimpleWebView.class, open(my, R.id.protoco_layout)).setup().get();
        // The URL actually loaded must equal the url extra that the My screen's row put in.
        assertEquals("http://app-site.example/card_user.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.top_return).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareCellsHandTheImageOnAndClose() {
        String path = BitmapCache.getInstance().getSdPath(RuntimeEnvironment.getApplication())
                + "/drawcard/share/card.png";
        // Columns are the expected package, then the expected activity class (null where only a
        // package is set), then the app name that ends the toast when the app is missing. The rows
        // follow the grid's cell order.
        String[][] targets = {{"com.tencent.mobileqq", null, "QQ"},
                {"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信"},
                {"com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信"}};
        for (int i = 0; i < 3; i++) {
            // A fresh share screen for each cell, because every click finishes the screen.
            Activity share = share(path);
            GridView grid = (GridView) share.findViewById(R.id.share_girdview);
            // The position and the id are both i, so cell i must match row i of the table.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The first cell only sets the intent's package; the other two name an explicit
            // component.
            if (targets[i][1] == null) {
                assertEquals(targets[i][0], sent.getPackage());
            } else {
                assertEquals(targets[i][0], sent.getComponent().getPackageName());
                assertEquals(targets[i][1], sent.getComponent().getClassName());
            }
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The file under the sd path becomes a content URI under the app's fileprovider
            // authority. The sd path prefix is dropped and "/drawcard/share/card.png" is kept.
            assertEquals("content://com.lorreza.drawcard.fileprovider/drawcard/share/card.png", uri.toString());
            assertTrue(share.isFinishing());
        }
        // Neither app installed: a toast instead of a crash, and the sheet still closes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 0; i < 3; i++) {
            Activity share = share(path);
            GridView grid = (GridView) share.findViewById(R.id.share_girdview);
            grid.performItemClick(grid.getChildAt(i), i, i);
            // Cells 1 and 2 share the same app name, so their toasts are identical.
            assertEquals("请确认你的手机安装了" + targets[i][2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(share).getNextStartedActivity());
            assertTrue(share.isFinishing());
        }
        Activity share = share(path);
        share.findViewById(R.id.share_close).performClick();
        assertTrue(share.isFinishing());
    }

    /**
     * Starts the share screen with the image path under PATH_KEY and runs it through create, start
     * and resume via setup.
     */
    private static Activity share(String path) {
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra(ShareActivity.PATH_KEY, path)).setup().get();
    }

    /**
     * Clicks a row and pops the intent it started. It gives null if nothing started, and each call
     * consumes that intent, so a later call sees only newer starts.
     */
    private static Intent open(Activity my, int row) {
        my.findViewById(row).performClick();
        return shadowOf(my).getNextStartedActivity();
    }

    /**
     * Depth-first, parent before children; returns the first view whose whole text equals the
     * argument, or null when none matches.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition guards the casts, so a plain view ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
