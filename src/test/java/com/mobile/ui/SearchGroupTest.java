/*
 * Lists goods groups on Search_Group_Acty, filters them by typed text and opens a group's goods on
 * Search_GroupList_Acty, from which a product opens. openGroup waits until the list holds the
 * expected row count. Carrots added in category 120 give the Vegetables group 22 goods, which show
 * as 20 rows at first, 22 after a load-more pull and 20 again after a refresh pull. The last test
 * taps recycled rows and checks each shows its own EAN.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mobile.AppTest;
import com.mobile.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Search_Group_Acty (groups of the language's CSV) and Search_GroupList_Acty (a group's goods). */
public class SearchGroupTest extends AppTest {

    private ListView list() {
        return d.top().findViewById(R.id.listview);
    }

    private void openGroups() {
        signedIn();
        d.entry("Search");
        d.click("btn_group");
        assertEquals("Search_Group_Acty", screen(d.await("Search_Group_Acty", 3000)));
    }

    private void openGroup(String name, int rows) {
        d.tap(name);
        assertEquals("Search_GroupList_Acty", screen(d.await("Search_GroupList_Acty", 3000)));
        assertTrue(d.runUntil(() -> list().getCount() == rows, 3000));
    }

    @Test
    public void groupsFilterAndAGroupsGoodsOpenTheProduct() {
        openGroups();
        // Sixteen groups at first; typing "b" leaves two, Bakery (130) and Beverages (200).
        assertEquals(16, list().getCount());
        d.type("group_auto_complete_ed", "b");
        assertTrue(d.runUntil(() -> list().getCount() == 2, 2000));
        d.run(100);
        assertTrue(d.texts(), d.texts().contains("130 | Bakery | 200 | Beverages"));

        openGroup("Beverages", 3);
        assertTrue(d.texts().contains("Sparkling Water 6x1.5L"));
        d.tap("Apple Juice 1L");
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 3000)));
        assertTrue(d.runUntil(() -> d.texts().contains("Apple Juice 1L | Article No. | 100010"), 3000));
    }

    @Test
    public void aGroupsGoodsArePagedWithPulls() throws Exception {
        // Changes to the shared data are made under the server's lock.
        synchronized (server) {
            JSONArray goods = server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("goods");
            for (int i = 0; i < 22; i++) {
                // Ids run from "90" to "921" and skus from "300010" to "300031", because 10 + i
                // stays two digits for i from 0 to 21.
                goods.put(new JSONObject().put("id", "9" + i).put("sku", "3000" + (10 + i))
                        .put("itemName", "Carrot " + i).put("ean", "").put("level3CategoryCode", "120"));
            }
        }
        openGroups();
        openGroup("Vegetables", 20);
        d.pull("pullTorefresLayout", false);
        assertTrue(d.runUntil(() -> list().getCount() == 22, 3000));
        d.pull("pullTorefresLayout", true);
        assertTrue(d.runUntil(() -> list().getCount() == 20, 3000));
        assertTrue(d.texts().contains("Carrot 0"));
    }

    @Test
    public void aRecycledRowTappedShowsItsOwnEan() throws Exception {
        synchronized (server) {
            JSONArray goods = server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("goods");
            for (int i = 0; i < 22; i++) {
                goods.put(new JSONObject().put("id", "9" + i).put("sku", "3000" + (10 + i)).put("itemName", "Carrot " + i)
                        .put("ean", "40063813" + (10 + i) + (i < 3 ? ",4006381333931,4006381333948" : ""))
                        .put("level3CategoryCode", "120"));
            }
        }
        openGroups();
        openGroup("Vegetables", 20);
        // The shared AppTest check runs on this list using the tv_ean view of each row.
        tapScrolledRowsShowTheirOwnEan(list(), R.id.tv_ean);
    }
}
