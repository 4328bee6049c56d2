/*
 * Searches goods on Search_Product_Acty. The search button lists partial matches on Goods_Acty,
 * and Enter looks up one goods exactly and stays on the screen with a toast when nothing is found.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mobile.AppTest;
import com.mobile.R;

import org.junit.Test;

/** Search_Product_Acty from Search_Acty: an exact lookup by Enter, a search by the button. */
public class SearchProductTest extends AppTest {

    private void openSearch() {
        signedIn();
        d.entry("Search");
        d.click("btn_product");
        assertEquals("Search_Product_Acty", screen(d.await("Search_Product_Acty", 3000)));
        d.run(100);
    }

    @Test
    public void searchButtonListsSeveralGoods() {
        openSearch();
        // "10001" is part of three goods numbers, so the button gives a list of three.
        d.type("ed_sku", "10001").click("bind_search_btn");
        assertEquals("Goods_Acty", screen(d.await("Goods_Acty", 3000)));
        ListView list = d.top().findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        assertTrue(d.texts().contains("Apple Juice 1L"));
    }

    @Test
    public void nothingFoundStaysWithAToast() {
        openSearch();
        // Enter looks up exactly; an unknown number stays on the screen with a toast.
        d.type("ed_sku", "999999").enter("ed_sku");
        assertTrue(d.runUntil(() -> "No data found".equals(d.lastToast()), 3000));
        assertEquals("Search_Product_Acty", screen(d.top()));
    }
}
