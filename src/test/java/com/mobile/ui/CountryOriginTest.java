/*
 * Checks the place-of-origin screen: an exact lookup shows a goods and its stored origins, the
 * origin picker is filtered and used to fill rows, and saving writes the chosen origins joined by
 * ";" to the goods' placeOfOrigin on the server. lookUp() must come before any picker step, and
 * pick() works on whichever picker was opened last.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.AppTest;

import org.junit.Test;

/** Place of origin (Home menu type 5): a goods looked up exactly, origins picked and saved. */
public class CountryOriginTest extends AppTest {

    private void lookUp(String number) {
        // The 300 ms lets the lookup start. After that the wait runs for up to 3 s until a goods
        // name appears. When nothing is found the wait just times out, so callers check the toast
        // instead.
        d.type("ed_sku", number).enter("ed_sku").run(300);
        d.runUntil(() -> d.text("tv_goodsname").length() > 0, 3000);
    }

    private ListView origins() {
        return (ListView) d.view("custom_auto_complete_listview");
    }

    /** Filters the profile's origins in the open picker down to `rows` and picks one. */
    private void pick(String filter, int rows, String origin) {
        d.type("custom_auto_complete_tv", filter);
        // Fails the test unless the filter narrows the picker to exactly `rows` entries within 2
        // s. The 100 ms after it lets the list settle before the tap.
        assertTrue(d.runUntil(() -> origins().getCount() == rows, 2000));
        d.run(100);
        d.tap(origin);
    }

    @Test
    public void savesThePickedOriginsJoined() throws Exception {
        signedIn();
        open("Country of Origin", "CountryOrigin_Acty").run(100);
        lookUp("100004");
        assertEquals("Dark Chocolate 100g", d.text("tv_goodsname"));
        // tv_history shows the goods' stored origins in their stored order, joined by ";".
        assertEquals("Mexico;Chile", d.text("tv_history"));

        d.click("origin_img");
        // Before any filter, the picker lists all 8 origins of the profile; the filter "chi"
        // leaves 2 of them.
        assertEquals(8, origins().getCount());
        pick("chi", 2, "Chile");
        // Two adds and one delete leave a single extra origin row in ll_origin. select_img then
        // opens the picker for that row.
        d.click("add_imgBtn").click("add_imgBtn").click("delete_img");
        assertEquals(1, ((ViewGroup) d.view("ll_origin")).getChildCount());
        d.click("select_img");
        pick("Sp", 1, "Spain");
        assertEquals("Chile", d.text("origin_autotv"));
        assertEquals("Spain", d.text("iteam_autotv"));

        d.click("btn_submit");
        assertTrue(d.runUntil(() -> "Success".equals(d.lastToast()), 3000));
        // The saved value holds the first origin and then the added row's origin, joined by ";".
        assertEquals("Chile;Spain", server.goodsBySku("100004").getString("placeOfOrigin"));
        d.run(300);
        // Looking up the goods again reads the saved value back from the server.
        lookUp("100004");
        assertEquals("Chile;Spain", d.text("tv_history"));
    }

    @Test
    public void exactLookupWalksPluSkuEan() {
        signedIn();
        open("Country of Origin", "CountryOrigin_Acty").run(100);
        // "2003" is matched as a plu and 4006381333955 as an ean. "200" is only part of a number,
        // and an exact lookup rejects it: the toast appears and the name shown before is cleared.
        lookUp("2003");
        assertEquals("Sparkling Water 6x1.5L", d.text("tv_goodsname"));
        lookUp("4006381333955");
        assertEquals("Whole Milk 1L", d.text("tv_goodsname"));
        assertEquals("USA", d.text("tv_history"));
        lookUp("200");
        assertEquals("No data found", d.lastToast());
        assertEquals("", d.text("tv_goodsname"));
    }
}
