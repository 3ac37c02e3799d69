/*
 * Exercises the blessing-template screen. The editor's text box asks for this screen through
 * startActivityForResult. The screen lists the user's own blessings first, then items from a GBK
 * file kept under drawcard/.back/blend, which is downloaded again once it is older than half a
 * day. A picked item travels back to the text box as the activity result. The static helpers are
 * package-visible and can be used by other tests in the package. shownList is the sync point: it
 * waits for rows and for any progress dialog to close.
 */
package com.lorreza.drawcard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.dialog.MyProgressDialog;
import com.lorreza.drawcard.dialog.TextPopWindow;
import com.lorreza.drawcard.dialog.TwoButtonDialog;
import com.lorreza.drawcard.util.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets openTextBox compress and decode a real PNG background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlessActivityTest {

    /** The text box's template button, the GBK list downloaded, a picked blessing fills the text box. */
    @Test
    public void pickedBlessingFillsTheTextBox() throws Exception {
        TestSupport.useContentServer();
        DrawCardActivity editor = openTextBox();
        // The template button starts the screen for a result with TextPopWindow's request code.
        ShadowActivity.IntentForResult asked = tap(editor, R.id.text_moban);
        assertEquals(TextPopWindow.REQUEST_CODE, asked.requestCode);
        // Builds the screen from the very intent the editor started, so the result can be handed
        // back to it.
        BlessActivity bless = Robolectric.buildActivity(BlessActivity.class, asked.intent).setup().get();
        // The five items come from the downloaded file.
        ListView list = shownList(bless, R.id.bless_list, 5);
        assertEquals("新年快乐，万事如意！", list.getItemAtPosition(0));
        // Tapping a row sets the result and finishes the screen.
        pick(list, 1);
        assertTrue(bless.isFinishing());
        // Robolectric doesn't pass results between activities by itself, so the result code and
        // intent are delivered to the editor by hand.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(bless).getResultCode(), shadowOf(bless).getResultIntent());
        assertEquals("祝你生日快乐，天天开心！", textBox(editor).getText().toString());
    }

    /** Own blessings, line breaks kept: added through the dialog (empty and repeat refused), first, only they delete. */
    @Test
    public void ownBlessingsComeFirstAndOnlyTheyDelete() throws Exception {
        TestSupport.useContentServer();
        BlessActivity bless = Robolectric.buildActivity(BlessActivity.class).setup().get();
        shownList(bless, R.id.bless_list, 5);
        // An empty text is refused with the null-content toast. add also checks that the dialog
        // closes whether the text is taken or refused.
        add(bless, "", R.string.moban_content_null);
        add(bless, "第一行\n第二行", R.string.moban_add_success);
        add(bless, "我的祝福", R.string.moban_add_success);
        // The same text a second time is refused as already existing.
        add(bless, "我的祝福", R.string.moban_exist);
        // A new screen shows the two added blessings in the order they were added, ahead of the
        // five downloaded ones, with the line break intact.
        BlessActivity again = Robolectric.buildActivity(BlessActivity.class).setup().get();
        ListView list = shownList(again, R.id.bless_list, 7);
        assertEquals("第一行\n第二行", list.getItemAtPosition(0));
        assertEquals("我的祝福", list.getItemAtPosition(1));
        // A long press on a downloaded row (position 6) deletes nothing.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(6), 6, 6);
        assertEquals(7, list.getCount());
        // Two long presses on row 0 remove both own blessings; the second acts on the one that
        // moved up.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(5, list.getCount());
        // A fresh screen confirms the deletions were stored, not only dropped from the adapter.
        assertEquals(5, shownList(Robolectric.buildActivity(BlessActivity.class).setup().get(), R.id.bless_list, 5)
                .getCount());
    }

    /** The kept file is read while under half a day old; after that it is downloaded again. */
    @Test
    public void blessingFileIsDownloadedAgainAfterHalfADay() throws Exception {
        TestSupport.useContentServer();
        // The kept file sits under the storage path BitmapCache gives, where the screen reads it.
        File kept = new File(BitmapCache.getInstance().getSdPath(RuntimeEnvironment.getApplication()),
                "drawcard/.back/blend");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            // Two items in GBK, joined by the |*| separator the screen splits on.
            out.write("甲|*|乙".getBytes("GBK"));
        }
        long now = System.currentTimeMillis();
        // Eleven hours is under the half-day limit, so the kept two-item file is read instead of
        // downloading.
        DCApp.mSettings.edit().putLong("bless_download_time", now - 11 * 3600000L).commit();
        ListView list = shownList(Robolectric.buildActivity(BlessActivity.class).setup().get(), R.id.bless_list, 2);
        assertEquals("乙", list.getItemAtPosition(1));
        // Thirteen hours is past the limit, so creating the screen shows a progress dialog and
        // downloads again.
        DCApp.mSettings.edit().putLong("bless_download_time", now - 13 * 3600000L).commit();
        ActivityController<BlessActivity> stale = Robolectric.buildActivity(BlessActivity.class).create();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        // Waits without running the main looper until the kept file has the served file's length,
        // which shows the download rewrote it.
        TestSupport.waitOffMainThread(() -> kept.length() == new File("stubs/contentserver/files/card/blend").length());
        // the list is filled on the main thread only
        assertEquals(0, ((ListView) stale.get().findViewById(R.id.bless_list)).getAdapter().getCount());
        // Completing the lifecycle lets the main looper apply the five downloaded items.
        shownList(stale.start().postCreate(null).resume().visible().get(), R.id.bless_list, 5);
    }

    /**
     * Opens the add dialog from the top-right button, types the text and confirms. The toast is
     * given as a string resource id and compared as text.
     */
    private static void add(BlessActivity bless, String text, int toast) {
        bless.findViewById(R.id.top_right_text).performClick();
        TwoButtonDialog dialog = (TwoButtonDialog) ShadowDialog.getLatestDialog();
        dialog.two_button_input.setText(text);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(bless.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /** The editor on a PNG background with its text box open. */
    static DrawCardActivity openTextBox() throws Exception {
        // A solid yellow 60 by 80 PNG in the cache directory gives the editor a real picture to
        // load through IMG_PATH.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "back.png");
        Bitmap back = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(png)) {
            back.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawCardActivity.class)
                .putExtra(DrawCardActivity.IMG_PATH, png.getPath());
        DrawCardActivity editor = Robolectric.buildActivity(DrawCardActivity.class, intent).setup().get();
        // The note_text button opens the text popup tpw, which tap and textBox reach into.
        editor.findViewById(R.id.note_text).performClick();
        assertTrue(editor.tpw.isShowing());
        return editor;
    }

    /** Taps a button of the open text box and returns the screen it asks for. */
    static ShadowActivity.IntentForResult tap(DrawCardActivity editor, int id) {
        editor.tpw.getContentView().findViewById(id).performClick();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    static EditText textBox(DrawCardActivity editor) {
        return (EditText) editor.tpw.getContentView().findViewById(R.id.text_edit);
    }

    /** Waits until the list shows rows for count items, its progress dialog (if any) gone. */
    static ListView shownList(Activity activity, int id, final int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        // The latest dialog is taken before waiting. If it is a progress dialog, the wait also
        // needs it dismissed; otherwise only the counts matter.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // getCount checks the adapter and getChildCount checks the laid-out rows, so callers can
        // use getChildAt up to count.
        TestSupport.waitUntil(() -> list.getCount() == count && list.getChildCount() == count
                && !(dialog instanceof MyProgressDialog && dialog.isShowing()));
        return list;
    }

    static void pick(ListView list, int position) {
        // Passes the position as the item id as well.
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
