/*
 * Checks the card list's tab row on a 1080 px wide xxhdpi screen, where the eleven bundled
 * category titles overflow the row. A swipe on the ViewPager and a tap on a title must both move
 * the selection, shown as red 14 sp text against 12 sp black for the rest. The tapped last title
 * must also be scrolled into view. Swipes are built from MotionEvents, with the main looper
 * advanced between them so the pager's scroll and settle run.
 */
package com.lorreza.drawcard.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.View.HomePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tabs of the card list, on a 1080 px wide phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CardTabsTest {

    /** The bundled 11 categories don't fit: the row scrolls, swipes and taps move the selection. */
    @Test
    public void swipingAndTappingMoveTheSelection() throws Exception {
        TestSupport.useContentServer();
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class).setup().get();
        ViewPager pager = (ViewPager) list.findViewById(R.id.card_viewpager);
        View row = list.findViewById(R.id.card_indicator);
        List<HomePagerTitleView> titles = titles(row, new ArrayList<HomePagerTitleView>());
        assertEquals(11, titles.size());
        assertSelected(titles, 0);

        // Dragging from 80% to 20% of the width swipes left by more than half a page, which moves
        // to page 1.
        drag(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.2f);
        assertEquals(1, pager.getCurrentItem());
        assertSelected(titles, 1);

        HomePagerTitleView last = titles.get(10);
        last.performClick();
        // Idling runs the page change and the row scroll posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, pager.getCurrentItem());
        assertSelected(titles, 10);
        // The title's centre in the row's visible frame: its layout centre minus the scroll view's
        // offset.
        int centre = (last.getLeft() + last.getRight()) / 2 - scroll(row).getScrollX();
        // The title's layout position lies past the row's right edge, so a visible centre inside
        // the row proves the row scrolled.
        assertTrue(last.getLeft() > row.getWidth());
        assertTrue("scrolled into view: " + centre, centre > 0 && centre < row.getWidth());
    }

    private static void assertSelected(List<HomePagerTitleView> titles, int selected) {
        // Text sizes are in pixels, so the sp sizes are scaled by scaledDensity. On xxhdpi that
        // gives 42 px against 36 px, with half a pixel of tolerance.
        float sp = titles.get(0).getResources().getDisplayMetrics().scaledDensity;
        int red = titles.get(0).getResources().getColor(R.color.color_da241a);
        int black = titles.get(0).getResources().getColor(R.color.text_color_black);
        for (int i = 0; i < titles.size(); i++) {
            assertEquals("title " + i, (i == selected ? 14 : 12) * sp, titles.get(i).getTextSize(), 0.5f);
            assertEquals("title " + i, i == selected ? red : black, titles.get(i).getCurrentTextColor());
        }
    }

    /** A finger drag across the view from fromX to toX, then the pager settles. */
    private static void drag(View view, float fromX, float toX) {
        // Every event shares the down time. Each move follows 16 ms of looper time, so the pager
        // sees a real velocity.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves, each a tenth of the way; from 0.8w to 0.2w, each step is 0.06w.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, toX, y, 0));
        // One second of looper time lets the pager finish settling on its page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first, so the titles come out in layout order.
     */
    private static List<HomePagerTitleView> titles(View view, List<HomePagerTitleView> out) {
        if (view instanceof HomePagerTitleView) {
            out.add((HomePagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static HorizontalScrollView scroll(View view) {
        // Follows first children down to the HorizontalScrollView. It needs one on that path, and
        // a non-group view before it would fail the cast.
        while (!(view instanceof HorizontalScrollView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (HorizontalScrollView) view;
    }
}
