/*
 * Drives the app from launch to its first list screen under Robolectric with native graphics,
 * printing what a person would see. The splash is built and pictured, and the main looper is run
 * past its delay. The intent the splash recorded is then replayed into a CardListActivity. The
 * test polls through TestSupport until the first category's grid has cells and a loaded image,
 * then takes the picture. findGrid and texts walk the view tree depth-first, to reach the grid
 * inside the pager's pages and to gather the tab labels.
 */
package com.lorreza.drawcard;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreza.drawcard.ui.CardListActivity;
import com.lorreza.drawcard.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README: the host's part only. It starts the content server, launches
 * StartActivity as a device would, lets the splash run out, and for each screen it reaches saves a
 * picture under target/screens/ and prints what it lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The proxy must point at the server before any activity starts loading.
        TestSupport.useContentServer();
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(splash, "1-splash");
        // Moves the looper's clock 6 seconds and runs everything that falls due, so the splash's
        // delayed hand-off fires.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Robolectric records a started activity instead of launching it. If none was started,
        // next is null and the line below throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("the splash finished: " + splash.isFinishing() + ", it opened "
                + next.getComponent().getShortClassName());
        final Activity list = Robolectric.buildActivity(CardListActivity.class, next).setup().get();
        final ViewPager pager = (ViewPager) list.findViewById(R.id.card_viewpager);
        // The cells arrive from a download thread. firstGrid returns null until some grid has
        // cells, and the && keeps it from being used before then.
        TestSupport.waitUntil(() -> firstGrid(pager) != null && firstGrid(pager).getAdapter().getItemCount() > 0);
        // The first cell's image loads after the cells exist, so without this second wait the
        // picture could show that cell blank.
        TestSupport.waitUntil(() -> ((android.widget.ImageView) firstGrid(pager).getChildAt(0)
                .findViewById(R.id.card_item_img)).getDrawable() != null);
        show(list, "2-cardlist");
        StringBuilder tabs = new StringBuilder();
        texts(list.findViewById(R.id.card_indicator), tabs);
        System.out.println("category tabs:" + tabs);
        System.out.println("first category's cells (cards and ad slots): " + firstGrid(pager).getAdapter().getItemCount());
        // getShownDialogs also keeps dialogs that were dismissed, hence the isShowing filter.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog showing: " + dialog.getClass().getSimpleName());
            }
        }
    }

    /**
     * Returns the first grid with cells in depth-first child order, which need not be the page on
     * screen.
     */
    private static RecyclerView firstGrid(ViewPager pager) {
        return findGrid(pager);
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", picture "
                + TestSupport.picture(activity, name));
    }
}
