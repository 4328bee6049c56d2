/*
 * Opens the overdue list from item 6 of the home grid and checks the day threshold, the total and
 * each row's sku and weeks. rows() builds every row through the adapter. days() sets a new
 * threshold through the img_time dialog, and empty or zero input must leave the old threshold in
 * place.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.AppTest;
import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Overdue_Acty (home menu type 6): bound goods whose profile Overdue.field date is too old. */
public class OverdueTest extends AppTest {

    private void openOverdue() {
        // Position 6 of the gridview is the overdue entry, and the short run afterwards lets the
        // list fill.
        signedIn().item("gridview", 6);
        assertEquals("Overdue_Acty", screen(d.await("Overdue_Acty", 3000)));
        d.run(500);
    }

    /** Types the days into the img_time dialog and confirms it. */
    private void days(String days) {
        d.click("img_time");
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(days);
        d.tap("OK").run(500);
    }

    /** Each row as "sku:weeks overdue", as the row shows it when scrolled to. */
    private String rows() {
        ListView list = (ListView) d.view("listview");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Views come from the adapter, not from the visible children, so rows off screen are
            // included.
            View row = list.getAdapter().getView(i, null, list);
            out.append(' ').append(((TextView) row.findViewById(R.id.tv_number)).getText())
                    .append(':').append(((TextView) row.findViewById(R.id.tv_days)).getText());
        }
        // Each entry is appended with a leading space, and trim drops the first one.
        return out.toString().trim();
    }

    @Test
    public void listsBoundGoodsOlderThan84DaysWithWeeksOverdue() {
        openOverdue();
        assertEquals("84", d.text("tv_title_days"));
        // 100001 (100 days), 100002 (90), 100004 (200), 100006 (120); not 100011 (unbound), 100012 (60)
        assertEquals("4", d.text("tv_total"));
        assertTrue(d.texts(), d.texts().contains("100001 | Product name | Organic Bananas 1kg | Weeks overdue | 15 | Label ID | 0A-1B-2C-3D"));
        // The weeks match the days divided by seven and rounded up: 100 gives 15, 90 gives 13, 200
        // gives 29 and 120 gives 18.
        assertEquals("100001:15 100002:13 100004:29 100006:18", rows());
    }

    @Test
    public void daysDialogAsksAgainAndEmptyOrZeroKeepsTheOldDays() {
        openOverdue();
        days("150");
        assertEquals("150", d.text("tv_title_days"));
        // At 150 days, only 100004 (200 days) is still over the threshold.
        assertEquals("1", d.text("tv_total"));
        assertEquals("100004:29", rows());
        days("");
        // Neither empty input nor 0 changes the threshold or the list.
        days("0");
        assertEquals("150", d.text("tv_title_days"));
        assertEquals("100004:29", rows());
    }
}
