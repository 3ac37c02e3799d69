/*
 * Tests the drafts screen, which shows the PNGs in drawcard/draft under BitmapCache's storage path
 * in a RecyclerView, newest modification time first. Tapping a draft opens it in DrawCardActivity,
 * whose saveDraft writes back to the same file. The top-right button toggles delete buttons, and
 * back leaves that mode before it closes the screen. shownGrid waits for layout, pending updates
 * and animations to end before rows are read by adapter position.
 */
package com.lorreza.drawcard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.util.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftActivityTest {

    /** Newest first; a tapped draft opens in the editor and saving overwrites it. */
    @Test
    public void tappedDraftIsEditedAndSavedUnderItsName() throws Exception {
        // The modification times are set by hand, so the order doesn't depend on how fast the
        // files are written.
        File older = draft("older.png", Color.RED, 1500000000000L);
        draft("newer.png", Color.BLUE, 1600000000000L);
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        RecyclerView grid = shownGrid(drafts, 2);
        assertEquals("newer.png", text(row(grid, 0)));
        assertEquals("older.png", text(row(grid, 1)));
        // Opens the older red draft, which the list shows second.
        row(grid, 1).findViewById(R.id.card_item_img).performClick();
        Intent opened = shadowOf(drafts).getNextStartedActivity();
        assertEquals(DrawCardActivity.class.getName(), opened.getComponent().getClassName());
        DrawCardActivity editor = Robolectric.buildActivity(DrawCardActivity.class, opened).setup().get();
        // Saving must overwrite older.png rather than add a file: there are still two files, it
        // has a newer modification time, and its centre pixel (30, 40) is still red.
        editor.saveDraft(null);
        assertEquals(editor.getString(R.string.save_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals(2, older.getParentFile().list().length);
        assertTrue(older.lastModified() > 1500000000000L);
        assertEquals(Color.RED, BitmapFactory.decodeFile(older.getPath()).getPixel(30, 40));
    }

    /** The top-right button shows delete icons; deleting removes the file; back leaves delete mode first. */
    @Test
    public void deleteModeRemovesDraftsAndBackLeavesIt() throws Exception {
        File older = draft("older.png", Color.RED, 1500000000000L);
        File newer = draft("newer.png", Color.BLUE, 1600000000000L);
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        RecyclerView grid = shownGrid(drafts, 2);
        // Delete buttons start hidden.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.card_item_delete).getVisibility());
        drafts.findViewById(R.id.top_right_text).performClick();
        // Waits for the rebind after the mode switch before reading the buttons.
        shownGrid(drafts, 2);
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.card_item_delete).getVisibility());
        // Row 0 is the newer draft, so its file is the one removed.
        row(grid, 0).findViewById(R.id.card_item_delete).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        shownGrid(drafts, 1);
        assertEquals("older.png", text(row(grid, 0)));
        // The first back only leaves delete mode.
        drafts.onBackPressed();
        assertFalse(drafts.isFinishing());
        shownGrid(drafts, 1);
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.card_item_delete).getVisibility());
        // The top return button finishes the screen.
        drafts.findViewById(R.id.top_return).performClick();
        assertTrue(drafts.isFinishing());
    }

    private static File draft(String name, int color, long time) throws Exception {
        File file = new File(BitmapCache.getInstance().getSdPath(RuntimeEnvironment.getApplication())
                + "/drawcard/draft/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the write, since writing the file updates its time.
        file.setLastModified(time);
        return file;
    }

    private static RecyclerView shownGrid(DraftActivity drafts, int count) throws Exception {
        RecyclerView grid = (RecyclerView) drafts.findViewById(R.id.draft_grid);
        // Pending adapter updates or a running animation mean holders may not match positions yet.
        TestSupport.waitUntil(() -> grid.getChildCount() == count && !grid.isAnimating()
                && !grid.hasPendingAdapterUpdates());
        return grid;
    }

    private static View row(RecyclerView grid, int position) {
        // Throws NullPointerException for a position with no laid-out holder, which shownGrid
        // avoids.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.card_item_text)).getText().toString();
    }
}
