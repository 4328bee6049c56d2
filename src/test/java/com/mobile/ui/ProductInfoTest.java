/*
 * Reaches Search_Product_Info_Acty in two ways, from a label lookup through its goods row and from
 * an exact goods lookup. It then reads the screen's rows from ll_view by name. awaitInfo waits
 * until the Labels row holds the expected ids, which marks the info as loaded before any other row
 * is read. The label path checks the label details, the profile rows, the flags and the label
 * image. The goods path checks the EAN toggle and that the image is hidden.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.AppTest;
import com.mobile.R;
import com.mobile.util.StringUtils;

import org.json.JSONObject;
import org.junit.Test;

/** Search_Product_Info_Acty: the profile's rows for the language, flags, EAN toggle, bound labels. */
public class ProductInfoTest extends AppTest {

    /** The value of the row whose name is given, or null. */
    private String row(String name) {
        // Each child of ll_view pairs a name view with a value view. The first child whose name
        // matches wins, and null means no row matched.
        ViewGroup rows = d.top().findViewById(R.id.ll_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            TextView n = r.findViewById(R.id.iteamName_tv);
            // The null check skips children that have no name view.
            if (n != null && n.getText().toString().equals(name)) {
                // trim removes the surrounding whitespace only, so a line break between two flags
                // stays.
                return ((TextView) r.findViewById(R.id.iteamValue_tv)).getText().toString().trim();
            }
        }
        return null;
    }

    private void awaitInfo(String labels) {
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 3000)));
        // Comparing with labels.equals means a null from row(), before the rows exist, just keeps
        // the wait going.
        assertTrue(d.runUntil(() -> labels.equals(row("Labels")), 3000));
    }

    /**
     * From the label lookup: the label's details from getPr, then by query_sku (its goods row): rows
     * of ProductShow_en_us, flags, the label and its image.
     */
    @Test
    public void labelDetailsThenBySkuProfileRowsFlagsAndTheLabelImage() throws Exception {
        signedIn();
        d.entry("Search");
        d.click("btn_esl");
        d.await("Search_ESL_Acty", 3000);
        d.run(100);
        d.type("edit_esl", "0A-1B-2C-3D").enter("edit_esl");
        // The result of this wait is not asserted; the text checks below fail if the details never
        // show.
        d.runUntil(() -> d.top().findViewById(R.id.ll_view).isShown(), 3000);
        JSONObject label = server.label("0A-1B-2C-3D");
        assertEquals("0A-1B-2C-3D", d.text("eslid_tv"));
        assertEquals("Normal", d.text("battery_tv"));
        assertEquals("12", d.text("firmware_tv"));
        assertEquals("Update successful", d.text("esl_status_tv"));
        assertEquals("Price change", d.text("update_reason_tv"));
        // The expected times go through the app's own StringUtils formatter, so the test fixes
        // neither a format nor a time zone.
        assertEquals(StringUtils.getDate2String(label.getLong("lastUpdateTime")), d.text("last_update_time_tv"));
        assertEquals(StringUtils.getDate2String(label.getLong("lastHeartbeatTime")), d.text("last_heartbeat_tv"));
        assertEquals("14", d.text("refresh_times_tv"));
        assertEquals("29", d.text("screen_size_tv"));
        assertEquals("3", d.text("rom_version_tv"));
        assertEquals("Organic Bananas 1kg", d.text("bind_goods_tv"));

        d.click("ll_sku");
        awaitInfo("0A-1B-2C-3D");

        assertEquals("Organic Bananas 1kg", row("Name"));
        assertEquals("100001", row("Article No."));
        assertEquals("1.99", row("Price"));
        assertEquals("b/w", row("Colour"));
        assertEquals("Core Range", row("Class"));
        assertEquals("Ecuador", row("Origin"));
        // The two flags are shown one per line.
        assertEquals("Regional\nOrganic", row("Flags"));
        assertEquals("4006381333931", ean());
        ImageView image = (ImageView) d.view("image");
        // The image must hold a real bitmap, and its width for this label is 24.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(24, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** By bean (an exact goods lookup): the long EAN is cut, and shown whole and cut again. */
    @Test
    public void byBeanTogglesTheLongEan() {
        signedIn();
        d.entry("Search");
        d.click("btn_product");
        d.await("Search_Product_Acty", 3000);
        d.run(100);
        d.type("ed_sku", "100002").enter("ed_sku");
        awaitInfo("0A-1B-2C-3E");

        assertEquals("Whole Milk 1L", row("Name"));
        // The first EAN shows whole and the second is cut to ten digits plus "..." until Show more
        // is tapped.
        assertEquals("4006381333948,4006381333...", ean());
        d.tap("Show more");
        assertEquals("4006381333948,4006381333955", ean());
        d.tap("Show less");
        assertEquals("4006381333948,4006381333...", ean());
        // A goods lookup gives no label image, so the image view is GONE.
        assertEquals(View.GONE, d.top().findViewById(R.id.image).getVisibility());
    }

    /** The EAN row is the last row of ll_view. */
    private String ean() {
        ViewGroup rows = d.top().findViewById(R.id.ll_view);
        // The last child is taken as the EAN row; an empty ll_view gives index -1, and getChildAt
        // returns null there.
        View last = rows.getChildAt(rows.getChildCount() - 1);
        return ((TextView) last.findViewById(R.id.iteamValue_tv)).getText().toString();
    }
}
