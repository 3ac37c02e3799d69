/*
 * Covers the card list, the app's first screen. The first part is the agreement dialog, whose
 * consent must be given before the storage permission is requested. The second part is the tabs
 * built from the card catalogue: either the bundled one, or a version.json under drawcard/.back in
 * which cards dated within the next days come first. The third part is the buttons beside the
 * recommendation entry, which start other screens, and the downloaded ad-switch line read into
 * AdChangeFileUtil. Consent is kept in DCApp.mSettings, so it carries across the activities opened
 * within one test.
 */
package com.lorreza.drawcard.ui;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.lorreza.drawcard.DCApp;
import com.lorreza.drawcard.R;
import com.lorreza.drawcard.TestSupport;
import com.lorreza.drawcard.ad.AdChangeFileUtil;
import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.constant.VersionCode;
import com.lorreza.drawcard.dialog.TwoButtonDialog;
import com.lorreza.drawcard.util.BitmapCache;
import com.lorreza.drawcard.util.LunarCalender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {

    @Test
    public void agreementDialogStoresConsentOrClosesTheApp() {
        // Declining finishes the activity and requests no permission.
        CardListActivity declined = open();
        agreement().findViewById(R.id.cancel_button).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getLastRequestedPermission());

        // Dialogs shown earlier in the test stay in ShadowDialog's list, so agreement() picks the
        // newest TwoButtonDialog, which belongs to this activity.
        CardListActivity agreed = open();
        Dialog dialog = agreement();
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(agreed.isFinishing());
        // Consent is stored under agree_secret, and the storage permission is requested right
        // after it.
        assertTrue(DCApp.mSettings.getBoolean("agree_secret", false));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(agreed).getLastRequestedPermission().requestedPermissions[0]);

        // With consent stored, no new agreement dialog appears (the latest is still the earlier
        // one), yet the permission is requested again.
        CardListActivity later = open();
        assertEquals(dialog, agreement());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(later).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void tabsComeFromTheCatalogueWithTheNextDaysFirst() throws Exception {
        List<String> bundled = new ArrayList<>();
        // Without a version.json, the tabs are the show names of VersionCode's bundled catalogue,
        // in its order.
        for (CardVersionBean bean : VersionCode.getMessage().getBean()) {
            bundled.add(bean.getShowName());
        }
        assertEquals(bundled, tabs(open()));

        // Builds the next seven days in the forms a card's date field uses. Solar dates are month,
        // 月, day, 日; lunar dates are LunarCalender's Chinese month followed by its Chinese day.
        Calendar day = Calendar.getInstance();
        String[] solar = new String[7], lunar = new String[7];
        for (int i = 0; i < 7; i++) {
            int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
            solar[i] = m + "月" + d + "日";
            LunarCalender l = new LunarCalender(y, m, d);
            lunar[i] = l.getChineseMonth() + l.getChineseDay();
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        File back = new File(BitmapCache.getInstance().getSdPath(DCApp.mContext), "drawcard/.back");
        back.mkdirs();
        // The cards are written out of order. The catalogue is GBK encoded, as the app reads it.
        Files.write(new File(back, "version.json").toPath(), ("{\"version\": 3, \"card\": [" + card("far", "solar", solar[6])
                + "," + card("plain", "x", "") + "," + card("in5", "solar", solar[5]) + "," + card("lunar4", "lunar", lunar[4])
                + "," + card("today", "solar", solar[0]) + "," + card("in2", "solar", solar[2]) + "]}").getBytes("GBK"));
        // Dated cards are sorted by how soon their day comes: today, day 2, lunar day 4, day 5,
        // then day 6. The undated card goes last.
        assertEquals(Arrays.asList("today", "in2", "lunar4", "in5", "far", "plain"), tabs(open()));
    }

    @Test
    public void buttonsOpenTheirScreensAndTheAdLineIsRead() throws Exception {
        TestSupport.useContentServer();
        // All five ad switches start at 0, so only the downloaded line can turn switch 3 on.
        AdChangeFileUtil.adChange = new String[]{"0", "0", "0", "0", "0"};
        CardListActivity list = open();
        // Waits until the downloaded line has reached AdChangeFileUtil.
        TestSupport.waitUntil(() -> "1".equals(AdChangeFileUtil.getADStr(3))); // the served line 0|0|0|1|0
        assertEquals("0", AdChangeFileUtil.getADStr(0));

        View recommend = list.findViewById(R.id.app_recommend);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        Class<?>[] screens = {AppRecommend.class, AboutUsActivity.class, DraftActivity.class};
        for (int i = 0; i < screens.length; i++) {
            ((ViewGroup) recommend.getParent()).getChildAt(i + 1).performClick();
            assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static CardListActivity open() {
        return Robolectric.buildActivity(CardListActivity.class).setup().get();
    }

    /** The latest agreement dialog shown (card pages may show their progress dialog after it). */
    private static Dialog agreement() {
        // Keeps the last TwoButtonDialog in shown order, so a later progress dialog is skipped.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TwoButtonDialog) {
                found = dialog;
            }
        }
        return found;
    }

    private static List<String> tabs(CardListActivity list) {
        List<String> tabs = new ArrayList<>();
        StartActivityTest.texts(list.findViewById(R.id.card_indicator), tabs);
        return tabs;
    }

    /**
     * One catalogue entry as JSON. dateKey is solar or lunar, or another key for an undated card,
     * and the download URL is built from the name.
     */
    private static String card(String name, String dateKey, String date) {
        return "{\"name\": \"" + name + "\", \"showname\": \"" + name + "\", \"url\": \"http://img.cardsite.example/card/"
                + name + ".zip\", \"version\": 1, \"" + dateKey + "\": \"" + date + "\"}";
    }
}
