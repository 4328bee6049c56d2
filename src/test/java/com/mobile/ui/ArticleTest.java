/*
 * Robolectric tests that add 20 goods to the stub server's first store, open the new or substitute
 * article list from the home grid, and check its paging and row taps. openList navigates to the
 * list, skus reads every row through the adapter, and pagesThenOpensProduct checks a first page of
 * 20 rows, 22 rows after a pull up, 20 again after a pull down, and that tapping the first sku
 * opens its goods.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mobile.AppTest;
import com.mobile.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Article_Menu_Acty (home menu type 8) → new and substitute articles: paged, a sku opens its goods. */
public class ArticleTest extends AppTest {

    /** Adds 20 unbound goods (skus 300000..300019) with the field set, so the list has 2 pages. */
    private void addGoods(String field) throws Exception {
        // The stub server's shared JSON is changed while holding the server object's lock.
        synchronized (server) {
            JSONArray goods = server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("goods");
            for (int i = 0; i < 20; i++) {
                // Indices below 10 get a padding zero, e.g. 3 gives sku 300003 and 12 gives
                // 300012; the empty lastBindTime leaves these goods unbound.
                goods.put(new JSONObject().put("id", "9" + i).put("sku", "3000" + (i < 10 ? "0" : "") + i)
                        .put("itemName", "Extra " + i).put(field, "1").put("lastBindTime", ""));
            }
        }
    }

    private void openList(String button, String screen) {
        // Grid item 8 is expected to open Article_Menu_Acty, which the next line checks.
        signedIn().item("gridview", 8);
        assertEquals("Article_Menu_Acty", screen(d.await("Article_Menu_Acty", 3000)));
        d.click(button);
        assertEquals(screen, screen(d.await(screen, 3000)));
        // Gives the first page time to load before rows are read.
        d.run(500);
    }

    /** The skus of the list's rows, as each row shows it when scrolled to. */
    private List<String> skus() {
        ListView list = (ListView) d.view("listview");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a fresh row for each index, so rows off
            // screen are read without scrolling.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.article_tv)).getText().toString());
        }
        return out;
    }

    private void pagesThenOpensProduct(String first, String second, String name) {
        List<String> page = skus();
        assertEquals(20, page.size());
        assertEquals(first, page.get(0));
        assertEquals(second, page.get(1));
        // The two existing goods come first, so the 20 rows hold them plus 300000 to 300017, and
        // 300018 waits for the next page.
        assertTrue(page.toString(), page.contains("300017") && !page.contains("300018"));
        // Pulling up (false) loads the next page, adding the last two goods for 22 rows, the last
        // of them 300019.
        d.pull("pullTorefresLayout", false).run(1500);
        assertEquals(22, skus().size());
        assertEquals("300019", skus().get(21));
        // Pulling down (true) refreshes the list back to the first page only.
        d.pull("pullTorefresLayout", true).run(1500);
        assertEquals(20, skus().size());
        d.tap(first);
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 3000)));
        d.run(500);
        // The goods screen must show both the item's name and its sku.
        assertTrue(d.texts(), d.texts().contains(name) && d.texts().contains(first));
    }

    @Test
    public void newArticlesAreUnboundGoodsWithRsrvTxt8PagedAndOpenTheirGoods() throws Exception {
        addGoods("rsrvTxt8");
        openList("btn_new_article", "New_Article_Acty");
        // 100007, 100008; not 100012 (bound), 100001 ("0"), 100002 (empty)
        pagesThenOpensProduct("100007", "100008", "Avocado each");
    }

    @Test
    public void substituteArticlesAreUnboundGoodsWithRsrvTxt9PagedAndOpenTheirGoods() throws Exception {
        addGoods("rsrvTxt9");
        openList("btn_substitute_article", "Substitute_Article_Acty");
        // 100009, 100010; not 100012 (bound), 100002 ("0"), 100001 (empty)
        pagesThenOpensProduct("100009", "100010", "Oat Biscuits 300g");
    }
}
