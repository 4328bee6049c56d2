/*
 * Checks the goods list opened by a search on the origin screen. The partial number "77" matches
 * goods by plu, by sku and by ean. The first page shows 20 rows, each upward pull adds the next
 * batch, and tapping a row returns that goods to the origin screen. The counts 20, 22, 23 and 24
 * show the order of the batches: the rest of the plu matches, then the sku match, then the ean
 * match, after which a pull adds nothing.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mobile.AppTest;
import com.mobile.R;
import com.mobile.bean.GoodsBean;

import org.junit.Test;

/** Goods_Acty opened by CountryOrigin_Acty's search: partial matches, paged by rule, a tap returns one. */
public class GoodsListTest extends AppTest {

    private ListView list() {
        return (ListView) d.view("listview");
    }

    private void pullUpTo(int rows) {
        // false pulls the list upward to load more rows. The wait fails the test unless the count
        // reaches exactly `rows` within 3 s.
        d.pull("pullTorefresLayout", false);
        assertTrue(d.runUntil(() -> list().getCount() == rows, 3000));
    }

    @Test
    public void pagesThroughPluSkuEanAndReturnsTheTappedGoods() {
        // "77" is in the plu of 22 seeded goods (Tomatoes 01..22), the sku of one, the ean of one.
        signedIn();
        open("Country of Origin", "CountryOrigin_Acty").run(100);
        d.type("ed_sku", "77").click("bind_search_btn");
        assertEquals("Goods_Acty", screen(d.await("Goods_Acty", 3000)));
        assertEquals(20, list().getCount());

        pullUpTo(22);
        pullUpTo(23);
        // Row 22 is the first row after the 22 plu matches, so it is the single sku match.
        assertEquals("Tomato Paste", ((GoodsBean) list().getItemAtPosition(22)).getName());
        pullUpTo(24);
        // After the last batch, a further pull leaves the count at 24.
        d.pull("pullTorefresLayout", false).run(1500);
        assertEquals(24, list().getCount());

        d.tap("Tomato Juice");
        assertEquals("CountryOrigin_Acty", screen(d.await("CountryOrigin_Acty", 3000)));
        d.run(300);
        assertEquals("Tomato Juice", d.text("tv_goodsname"));
        // The tapped goods fills the origin screen: its sku, its name and its stored origin.
        assertEquals("500023", d.text("ed_sku"));
        assertEquals("Italy", d.text("tv_history"));
    }

    @Test
    public void aRecycledRowTappedShowsItsOwnEan() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Gives skus 500001 to 500003 ean lists that share the same last two eans and differ
            // only in their first one, so each row must show its own first ean in ean_tv after
            // rows are scrolled and reused.
            server.goodsBySku("50000" + i).put("ean", "400638133393" + i + ",4006381333948,4006381333955");
        }
        signedIn();
        open("Country of Origin", "CountryOrigin_Acty").run(100);
        d.type("ed_sku", "77").click("bind_search_btn");
        assertEquals("Goods_Acty", screen(d.await("Goods_Acty", 3000)));
        tapScrolledRowsShowTheirOwnEan(list(), R.id.ean_tv);
    }
}
