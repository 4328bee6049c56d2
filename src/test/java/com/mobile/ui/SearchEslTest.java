package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mobile.AppTest;
import com.mobile.R;
import com.mobile.util.StringUtils;

import org.json.JSONObject;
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
        assertTrue(d.runUntil(() -> id.isShown() && id.getText().toString().equals(eslId), 3000));
    }

    @Test
    public void labelDetailsAndItsOneGoodsOpensTheProduct() throws Exception {
        openSearch();
        query("0A-1B-2C-3D");
        JSONObject label = server.label("0A-1B-2C-3D");
        assertEquals("0A-1B-2C-3D", d.text("eslid_tv"));
        assertEquals("Normal", d.text("battery_tv"));
        assertEquals("12", d.text("firmware_tv"));
        assertEquals("Update successful", d.text("esl_status_tv"));
        assertEquals("Price change", d.text("update_reason_tv"));
        assertEquals(StringUtils.getDate2String(label.getLong("lastUpdateTime")), d.text("last_update_time_tv"));
        assertEquals(StringUtils.getDate2String(label.getLong("lastHeartbeatTime")), d.text("last_heartbeat_tv"));
        assertEquals("14", d.text("refresh_times_tv"));
        assertEquals("29", d.text("screen_size_tv"));
        assertEquals("3", d.text("rom_version_tv"));
        assertEquals("Organic Bananas 1kg", d.text("bind_goods_tv"));

        d.click("ll_sku");
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 3000)));
        assertTrue(d.runUntil(() -> d.texts().contains("100001"), 3000));
    }

    @Test
    public void severalGoodsArePickedFromAList() {
        openSearch();
        query("0A-1B-2C-3F");
        assertEquals("Sparkling Water 6x1.5L,Dark Chocolate 100g,", d.text("bind_goods_tv"));

        d.click("ll_sku");
        assertTrue(d.texts().contains("Sparkling Water 6x1.5L | Dark Chocolate 100g"));
        d.tap("Dark Chocolate 100g");
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 3000)));
        assertTrue(d.runUntil(() -> d.texts().contains("100004"), 3000));
    }

    @Test
    public void batteryWordsAndRejectedIds() {
        openSearch();
        query("0A-1B-2C-42");
        assertEquals("Low", d.text("battery_tv"));
        assertEquals("Update failed", d.text("esl_status_tv"));
        query("0A-1B-2C-41");
        assertEquals("Very low", d.text("battery_tv"));

        d.type("edit_esl", "0A-1B-2C").enter("edit_esl").run(200);
        assertEquals("Invalid label ID format", d.lastToast());
        d.type("edit_esl", "0A-1B-2C-99").enter("edit_esl");
        assertTrue(d.runUntil(() -> "The label does not exist".equals(d.lastToast()), 3000));
        d.run(100);
        assertEquals("", d.text("edit_esl"));
    }
}
