/*
 * Robolectric tests of the font picker that the card editor's text box opens, and of the
 * downloaded-fonts screen it opens in turn. They run with native graphics so that typefaces load
 * for real. They reuse BlessActivityTest's helpers to open the text box, tap a control for its
 * intent-for-result, pick list rows and fetch a list by its expected row count. Font files are
 * kept in the sd path's drawcard/.back/font folder, which font() resolves. The picker's result
 * carries the chosen path as FONT_PATH, and assertTakesFont feeds that result back to the editor
 * to show that the text box changes its typeface.
 */
package com.lorreza.drawcard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.dialog.MyProgressDialog;
import com.lorreza.drawcard.dialog.TextPopWindow;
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
import java.nio.file.Files;

import static com.lorreza.drawcard.ui.BlessActivityTest.openTextBox;
import static com.lorreza.drawcard.ui.BlessActivityTest.pick;
import static com.lorreza.drawcard.ui.BlessActivityTest.shownList;
import static com.lorreza.drawcard.ui.BlessActivityTest.tap;
import static com.lorreza.drawcard.ui.BlessActivityTest.textBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The font screen and the downloaded-fonts screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFormActivityTest {
    /**
     * The two font files kept in stubs/contentserver/files/font; in the served list OBLIQUE is row
     * 0.
     */
    private static final String OBLIQUE = "DejaVuSansMono-Oblique.ttf";
    private static final String BOLD = "DejaVuSansMono-BoldOblique.ttf";

    /** Notice once, list downloaded, download a font by its icon, pick it, the text box takes it. */
    @Test
    public void downloadedFontGoesIntoTheTextBox() throws Exception {
        TestSupport.useContentServer();
        DrawCardActivity editor = openTextBox();
        // The request code must be REQUEST_CODE_FONT, the code the editor expects when the font
        // result comes back.
        ShadowActivity.IntentForResult asked = tap(editor, R.id.text_form);
        assertEquals(TextPopWindow.REQUEST_CODE_FONT, asked.requestCode);
        TextFormActivity fonts = Robolectric.buildActivity(TextFormActivity.class, asked.intent).setup().get();
        // A notice dialog shows on the first open; cancelling it leaves the list usable.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(fonts.getString(R.string.font_toast_str),
                ((TextView) notice.findViewById(R.id.two_button_text)).getText().toString());
        notice.findViewById(R.id.cancel_button).performClick();
        ListView list = shownList(fonts, R.id.text_form_list, 2);
        assertEquals(OBLIQUE, ((CardVersionBean) list.getItemAtPosition(0)).getName());
        // Picking a font that has not been downloaded only shows a toast and keeps the screen
        // open.
        pick(list, 0);
        assertEquals(fonts.getString(R.string.download_first), ShadowToast.getTextOfLatestToast());
        assertFalse(fonts.isFinishing());
        downloadByIcon(list, 0);
        assertEquals(fonts.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // The saved file must have exactly the byte length of the served font, so a truncated
        // download fails here.
        assertEquals(253448, font(OBLIQUE).length());
        pick(list, 0);
        assertTrue(fonts.isFinishing());
        assertTakesFont(editor, asked, fonts, font(OBLIQUE));

        // A second picker opened later adds no dialog, so the notice shows only once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(TextFormActivity.class).setup();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** The kept list is read while under two days old; after that it is downloaded again. */
    @Test
    public void fontListIsDownloadedAgainAfterTwoDays() throws Exception {
        TestSupport.useContentServer();
        // An empty name resolves to the font folder itself.
        font("").mkdirs();
        // The kept list has only one entry, so one row means the kept list was read and two rows
        // mean it was fetched again.
        try (FileOutputStream out = new FileOutputStream(font("versionfont.json"))) {
            out.write("{\"version\": 1, \"card\": [{\"name\": \"a.ttf\", \"showname\": \"A\"}]}".getBytes());
        }
        long now = System.currentTimeMillis();
        // 47 hours is under the 48-hour limit, so the kept list is used.
        DCApp.mSettings.edit().putLong("font_download_time", now - 47 * 3600000L).commit();
        shownList(Robolectric.buildActivity(TextFormActivity.class).setup().get(), R.id.text_form_list, 1);
        // 49 hours is past the limit, so this opening fetches the list again.
        DCApp.mSettings.edit().putLong("font_download_time", now - 49 * 3600000L).commit();
        // Only create runs, so the screen is not yet shown while the refetch stores the new time,
        // which is now or later.
        ActivityController<TextFormActivity> stale = Robolectric.buildActivity(TextFormActivity.class).create();
        TestSupport.waitOffMainThread(() -> DCApp.mSettings.getLong("font_download_time", 0) >= now);
        // the list is filled on the main thread only
        assertEquals(0, ((ListView) stale.get().findViewById(R.id.text_form_list)).getAdapter().getCount());
        // Completing the lifecycle shows the two served rows.
        shownList(stale.start().postCreate(null).resume().visible().get(), R.id.text_form_list, 2);
    }

    /** A failed download removes what it left and says so. */
    @Test
    public void failedDownloadRemovesThePartialFile() throws Exception {
        TestSupport.useContentServer();
        TextFormActivity fonts = Robolectric.buildActivity(TextFormActivity.class).setup().get();
        ListView list = shownList(fonts, R.id.text_form_list, 2);
        // 100 zero bytes stand where a half-finished download would leave a file; the failure must
        // remove them too.
        Files.write(font(OBLIQUE).toPath(), new byte[100]);
        // Setting proxy port 1 makes the download fail; the finally block calls useContentServer
        // again whatever happens.
        System.setProperty("http.proxyPort", "1");
        try {
            downloadByIcon(list, 0);
        } finally {
            TestSupport.useContentServer();
        }
        assertEquals(fonts.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(font(OBLIQUE).exists());
    }

    /** The downloaded fonts listed, checked ones deleted after a confirm, a picked one reaches the editor. */
    @Test
    public void downloadedFontsScreen() throws Exception {
        TestSupport.useContentServer();
        font("").mkdirs();
        for (String name : new String[] {OBLIQUE, BOLD}) {
            Files.copy(new File("stubs/contentserver/files/font", name).toPath(), font(name).toPath());
        }
        DrawCardActivity editor = openTextBox();
        ShadowActivity.IntentForResult asked = tap(editor, R.id.text_form);
        TextFormActivity fonts = Robolectric.buildActivity(TextFormActivity.class, asked.intent).setup().get();
        shownList(fonts, R.id.text_form_list, 2);
        FontDownloadActivity downloaded = openDownloaded(fonts);
        ListView list = shownList(downloaded, R.id.font_list, 2);
        // Checks row 0, which is OBLIQUE, as the asserts after the delete show.
        list.getChildAt(0).findViewById(R.id.font_check).performClick();
        downloaded.findViewById(R.id.top_right_text).performClick();
        // The delete happens only after the confirm button of the dialog it raises.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(downloaded.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Only the checked file is deleted, and the list shrinks to one row.
        assertFalse(font(OBLIQUE).exists());
        assertTrue(font(BOLD).exists());
        shownList(downloaded, R.id.font_list, 1);

        // Reopened, the screen lists only the remaining BOLD font.
        downloaded = openDownloaded(fonts);
        list = shownList(downloaded, R.id.font_list, 1);
        pick(list, 0);
        // Screens built separately don't pass results to each other, so the downloaded screen's
        // result is handed to the picker by hand; the picker then finishes with the same path.
        shadowOf(fonts).receiveResult(downloaded.getIntent(), shadowOf(downloaded).getResultCode(),
                shadowOf(downloaded).getResultIntent());
        assertTrue(fonts.isFinishing());
        assertTakesFont(editor, asked, fonts, font(BOLD));
    }

    /**
     * The picker's top-right text starts the downloaded-fonts screen for a result. That recorded
     * intent is popped and used to build the screen.
     */
    private static FontDownloadActivity openDownloaded(TextFormActivity fonts) {
        fonts.findViewById(R.id.top_right_text).performClick();
        return Robolectric.buildActivity(FontDownloadActivity.class,
                shadowOf(fonts).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * The status icon must show a MyProgressDialog at once. Its hiding marks the end of the
     * download, whether it succeeded or failed.
     */
    private static void downloadByIcon(ListView list, int row) throws Exception {
        list.getChildAt(row).findViewById(R.id.download_status).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MyProgressDialog && progress.isShowing());
        TestSupport.waitUntil(() -> !progress.isShowing());
    }

    /**
     * The picker must finish with RESULT_OK and the font's path. After the editor receives that
     * result, its text box must hold a new, non-null typeface object. assertNotSame compares
     * identity, so any newly created typeface passes.
     */
    private static void assertTakesFont(DrawCardActivity editor, ShadowActivity.IntentForResult asked,
            Activity fonts, File font) {
        assertEquals(Activity.RESULT_OK, shadowOf(fonts).getResultCode());
        assertEquals(font.getPath(), shadowOf(fonts).getResultIntent().getStringExtra(TextFormActivity.FONT_PATH));
        Typeface before = textBox(editor).getTypeface();
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(fonts).getResultIntent());
        assertNotNull(textBox(editor).getTypeface());
        assertNotSame(before, textBox(editor).getTypeface());
        assertTrue(font.exists());
    }

    private static File font(String name) {
        return new File(BitmapCache.getInstance().getSdPath(RuntimeEnvironment.getApplication())
                + "/drawcard/.back/font/" + name);
    }
}
