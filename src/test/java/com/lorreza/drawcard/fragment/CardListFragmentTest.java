/*
 * Exercises one category page of the card list against the stub content server. Each test writes a
 * version.json catalogue into drawcard/.back, under the storage path BitmapCache reports, and
 * opens CardListActivity. A category whose showname folder exists lists its images with ad slots
 * in between, and a missing folder is downloaded from the category's zip. The helpers write the
 * catalogue, wait for the grid to show an exact cell count, and drive a pull-to-refresh with raw
 * touch events.
 */
package com.lorreza.drawcard.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.ui.CardListActivity;
import com.lorreza.drawcard.ui.DrawCardActivity;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category page of the card list: the first tab's CardListFragment. */
@RunWith(RobolectricTestRunner.class)
public class CardListFragmentTest {
    /**
     * The catalogue folder, made in setUp before each test.
     */
    private File back;

    @Before
    public void setUp() throws Exception {
        TestSupport.useContentServer();
        DCApp.mSettings.edit().putBoolean("agree_secret", true).commit();
        back = new File(BitmapCache.getInstance().getSdPath(DCApp.mContext), "drawcard/.back");
        back.mkdirs();
    }

    @Test
    public void listsTheFolderWithAdSlotsAndTapOpensTheCard() throws Exception {
        File folder = new File(back, "mine");
        folder.mkdirs();
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/guide_img.png"));
        for (int i = 0; i < 10; i++) {
            Files.write(new File(folder, "card" + i + ".png").toPath(), png);
        }
        // The mine folder already exists, so the page lists its ten files.
        CardListActivity list = open("mine", "missing");
        // 12 cells, because an ad slot follows every four cards. The ten cards take positions 0-3,
        // 5-8, 10 and 11, with slots at 4 and 9.
        RecyclerView grid = grid(list, 12);
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int pos = 3; pos <= 9; pos++) { // 4 cards, an ad slot, 4 cards, an ad slot
            // Off-screen positions have no child views, so holders are made and bound by hand.
            // Every cell uses view type 0 and differs only in which root is visible.
            RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(cell, pos);
            boolean ad = pos == 4 || pos == 9;
            assertEquals(ad, cell.itemView.findViewById(R.id.ad_root).getVisibility() == View.VISIBLE);
            assertEquals(ad, cell.itemView.findViewById(R.id.content_root).getVisibility() != View.VISIBLE);
        }

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // The started intent's img_path must be the folder plus the cell's text, so each cell is
        // labelled with its file name.
        first.findViewById(R.id.card_item_img).performClick();
        Intent draw = shadowOf(list).getNextStartedActivity();
        assertEquals(DrawCardActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(new File(folder, ((TextView) first.findViewById(R.id.card_item_text)).getText().toString()).getPath(),
                draw.getStringExtra("img_path"));

        // ten cards: pulling down only ends the refresh
        SwipeToLoadLayout swipe = pull(list);
        TestSupport.waitUntil(() -> !swipe.isRefreshing());
        // Still ten files, so the pull neither deleted nor fetched anything.
        assertEquals(10, folder.list().length);
    }

    @Test
    public void missingFolderIsDownloadedAndPullingWithFewCardsFetchesItAgain() throws Exception {
        // No 生日 folder exists, so the page starts the shengri download and shows the progress
        // dialog at once.
        CardListActivity list = open("生日", "shengri");
        assertTrue(UiUtil.progressDialog.isShowing());
        // The unpacked pack gives four cells and four files.
        RecyclerView grid = grid(list, 4);
        File folder = new File(back, "生日");
        assertEquals(4, folder.list().length);
        TestSupport.waitUntil(() -> !UiUtil.progressDialog.isShowing());

        // A stray file that is gone after the pull shows the folder was replaced by a fresh
        // download, not added to.
        File stale = new File(folder, "stale.png");
        assertTrue(stale.createNewFile());
        SwipeToLoadLayout swipe = pull(list);
        TestSupport.waitUntil(() -> !swipe.isRefreshing());
        assertFalse(stale.exists());
        assertEquals(4, folder.list().length);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void failedDownloadLeavesNoCardsAndNoFolder() throws Exception {
        CardListActivity list = open("missing", "missing");
        RecyclerView grid = grid(list, 0);
        // grid(list, 0) can match before the download has failed, so the test also waits for the
        // dialog to close and then checks again.
        TestSupport.waitUntil(() -> !UiUtil.progressDialog.isShowing());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertFalse(new File(back, "missing").exists());
    }

    /** A page the pager shows first, before its view exists, shows its card once that view is made. */
    @Test
    public void secondPageShownFirstShowsItsCard() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/guide_img.png"));
        for (String name : new String[]{"one", "two"}) {
            new File(back, name).mkdirs();
            Files.write(new File(back, name + "/card.png").toPath(), png);
        }
        // The catalogue holds only shownames: both folders already exist, so neither category
        // needs a url. The file is GBK-encoded as in open, where the Chinese showname depends on
        // it.
        Files.write(new File(back, "version.json").toPath(), ("{\"version\": 1, \"card\": [{\"showname\": \"one\"}, "
                + "{\"showname\": \"two\"}]}").getBytes("GBK"));
        // create alone builds the pager without page views. Selecting item 1 before start makes
        // the second page the first one shown.
        ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.card_viewpager)).setCurrentItem(1, false);
        controller.start().postCreate(null).resume().visible();
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            TestSupport.waitUntil(() -> page.getView().findViewById(R.id.card_item_img) != null
                    && ((ImageView) page.getView().findViewById(R.id.card_item_img)).getDrawable() != null);
        }
    }

    /** Opens the card list on a catalogue of one category, its pack at /card/pack.zip. */
    private CardListActivity open(String showName, String pack) throws Exception {
        // Plain http in the url lets the proxy properties route the request to the stub server.
        Files.write(new File(back, "version.json").toPath(), ("{\"version\": 1, \"card\": [{\"name\": \"" + pack
                + "\", \"showname\": \"" + showName + "\", \"url\": \"http://img.cardsite.example/card/" + pack
                + ".zip\", \"version\": 1}]}").getBytes("GBK"));
        return Robolectric.buildActivity(CardListActivity.class).setup().get();
    }

    /** The page's grid, once the page shows it with that many cells. */
    private static RecyclerView grid(CardListActivity list, int cells) throws Exception {
        // The count must match exactly. isShown requires the grid and all its ancestors to be
        // visible.
        TestSupport.waitUntil(() -> list.findViewById(R.id.swipe_target) != null
                && list.findViewById(R.id.swipe_target).isShown()
                && ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter().getItemCount() == cells);
        return (RecyclerView) list.findViewById(R.id.swipe_target);
    }

    /** Drags the grid down from its top, as a finger would. */
    private static SwipeToLoadLayout pull(CardListActivity list) {
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout);
        float x = swipe.getWidth() / 2f;
        // A drag from y 10 to y 300, a 290 px pull, made in two moves. Every event has a down time
        // and event time of 0.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_UP, 300}};
        for (int[] move : moves) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], x, move[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        return swipe;
    }
}
