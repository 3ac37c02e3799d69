/*
 * Checks LoadingPage's state switching through an anonymous subclass whose load result comes from
 * a field, so each step sets result and calls checkResult. EMPTY and ERROR share mNullDataView but
 * differ in text and image visibility. A click on it in the ERROR state counts one reload and
 * returns to loading. SUCCESS attaches the success view and hides the rest.
 */
package com.lorreza.drawcard.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorreza.drawcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LoadingPageTest {
    /**
     * These are fields, not locals, because the anonymous subclass reads result and writes
     * reloads.
     */
    private LoadingPage.LoadingResult result;
    private int reloads;

    @Test
    public void showsEachStateAndTappingTheErrorReloads() {
        Context context = RuntimeEnvironment.getApplication();
        final View success = new View(context);
        LoadingPage page = new LoadingPage(context) {
            @Override
            public View createSuccessView() {
                return success;
            }

            @Override
            public void reloadData() {
                reloads++;
            }

            @Override
            public LoadingResult getLoadResult() {
                return result;
            }
        };
        // The loading view is taken to be the page's first child, so the test relies on that child
        // order.
        View loading = page.getChildAt(0), outcome = page.mNullDataView;
        View image = outcome.findViewById(R.id.iv_data_result);
        TextView text = (TextView) outcome.findViewById(R.id.tv_data_result);
        shown(loading, outcome);

        result = LoadingPage.LoadingResult.EMPTY;
        page.checkResult();
        // EMPTY hides the image, while ERROR below shows it.
        shown(outcome, loading, image);
        assertEquals(context.getString(R.string.no_data_current), text.getText().toString());

        result = LoadingPage.LoadingResult.ERROR;
        page.checkResult();
        shown(outcome, loading);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(context.getString(R.string.data_wrong_click_retry), text.getText().toString());

        outcome.performClick();
        assertEquals(1, reloads);
        shown(loading, outcome);

        result = LoadingPage.LoadingResult.SUCCESS;
        page.checkResult();
        assertSame(page, success.getParent());
        shown(success, loading, outcome);
        result = LoadingPage.LoadingResult.ERROR; // a loaded page stays
        page.checkResult();
        shown(success, loading, outcome);
    }

    /** The first view shows, the others are gone. */
    private static void shown(View visible, View... gone) {
        assertEquals(View.VISIBLE, visible.getVisibility());
        for (View view : gone) {
            assertEquals(View.GONE, view.getVisibility());
        }
    }
}
