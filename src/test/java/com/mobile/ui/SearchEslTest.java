/*
 * Searches labels by id on Search_ESL_Acty. query() waits until eslid_tv shows exactly the id
 * typed. The tests check the battery and status words, a list for a label with several goods, and
 * the toasts for ids that are malformed or unknown.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mobile.AppTest;
import com.mobile.R;

import org.junit.Test;

/** Search_ESL_Acty from Search_Acty: a label's details from getPr and its bound goods. */
public class SearchEslTest extends AppTest {

    private void openSearch() {
        signedIn();
        d.entry("Search");
        d.click("btn_esl");
        assertEquals("Search_ESL_Acty", screen(d.await("Search_ESL_Acty", 3000)));
        d.run(100);
    }

    /** Types the id, presses Enter and waits for that label's details. */
    private void query(String eslId) {
        d.type("edit_esl", eslId).enter("edit_esl");
        TextView id = d.top().findViewById(R.id.eslid_tv);
        // Matching the exact id stops the details of the previous query from passing the wait.
        assertTrue(d.runUntil(() -> id.isShown() && id.getText().toString().equals(eslId), 3000));
    }

    @Test
    public void severalGoodsArePickedFromAList() {
        openSearch();
        query("0A-1B-2C-3F");
        assertEquals("Sparkling Water 6x1.5L,Dark Chocolate 100g,", d.text("bind_goods_tv"));

        d.click("ll_sku");
        // With two goods bound, tapping the goods row offers a list, and picking one opens its
        // product info (number 100004).
        assertTrue(d.texts().contains("Sparkling Water 6x1.5L | Dark Chocolate 100g"));
        d.tap("Dark Chocolate 100g");
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 3000)));
        assertTrue(d.runUntil(() -> d.texts().contains("100004"), 3000));
    }

    @Test
    public void batteryWordsAndRejectedIds() throws Exception {
        openSearch();
        query("0A-1B-2C-42");
        assertEquals("Low", d.text("battery_tv"));
        assertEquals("Update failed", d.text("esl_status_tv"));
        // Setting gstatus to 209 on the server before the query makes the status read "Updating".
        server.label("0A-1B-2C-41").put("gstatus", 209);
        query("0A-1B-2C-41");
        assertEquals("Very low", d.text("battery_tv"));
        assertEquals("Updating", d.text("esl_status_tv"));

        // A three-part id is refused with a toast without waiting for a server reply.
        d.type("edit_esl", "0A-1B-2C").enter("edit_esl").run(200);
        assertEquals("Invalid label ID format", d.lastToast());
        d.type("edit_esl", "0A-1B-2C-99").enter("edit_esl");
        assertTrue(d.runUntil(() -> "The label does not exist".equals(d.lastToast()), 3000));
        d.run(100);
        // An id the server does not know clears the field.
        assertEquals("", d.text("edit_esl"));
    }
}
