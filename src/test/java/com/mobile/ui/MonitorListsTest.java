/*
 * Checks the lists behind the monitor's tiles. Each tile's number matches the row count of its
 * list. Pulling up adds pages of 20 and pulling down reloads. A failed label can be re-pushed
 * after confirmation. A row's label id and sku open the label and goods screens. A failed reload
 * empties the list. Tests reach every list through monitor() then list(), and rows() reads the
 * list's adapter directly.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.AppTest;
import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lists behind the monitor's tiles: rows, paging, re-push, and the links of a row. */
public class MonitorListsTest extends AppTest {

    private void monitor() {
        signedIn();
        open("Monitoring", "Monitor_Acty");
        // Waits up to 10 s until all four tile counts checked here are filled in.
        assertTrue(d.runUntil(() -> !d.text("tv_total_esl").isEmpty() && !d.text("tv_update_faile_esl").isEmpty()
                && !d.text("tv_offline_ap").isEmpty() && !d.text("tv_successful_updates").isEmpty(), 10000));
    }

    /** Taps the tile and waits for its list with that many rows. */
    private void list(String tile, String screen, int rows) {
        d.tap(tile);
        assertEquals(screen, screen(d.await(screen, 10000)));
        // Label lists show their rows in tv_esl and AP lists in tv_ip, so both ids are tried.
        assertTrue(d.runUntil(() -> rows(R.id.tv_esl, R.id.tv_ip).size() == rows, 10000));
    }

    /** One column of every row of the list (the first of the ids the rows have). */
    private List<String> rows(int... columns) {
        ListView list = (ListView) d.view("listview");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no view to reuse, so every row is read,
            // including rows that are not on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = row.findViewById(columns[0]);
            // Uses the first id's view when the row has it, and falls back to the second id
            // otherwise.
            out.add((tv != null ? tv : (TextView) row.findViewById(columns[1])).getText().toString());
        }
        return out;
    }

    private void pull(boolean down) {
        // true pulls down to reload and false pulls up for the next page. The 1000 ms lets the
        // request finish.
        d.pull("pullTorefresLayout", down).run(1000);
    }

    @Test
    public void eachTileOpensItsListOfTheServersRows() {
        monitor();
        // Each entry gives the tile's text, the view holding its count, the screen it opens, and
        // one value that must appear in that list. The two AP tiles open the same screen, with
        // different rows.
        String[][] tiles = {
                {"Bound Labels", "tv_assigned_esl", "BindEsl_Count_Acty", "0A-1B-2C-3F"},
                {"Low Battery Labels", "tv_battery_low", "BatteryLow_Acty", "0A-1B-2C-41"},
                {"Successful Updates", "tv_successful_updates", "UpdateEsl_Success_Acty", "0A-1B-2C-3E"},
                {"Failed Updates", "tv_update_faile_esl", "UpdateEsl_Failed_Acty", "0A-1B-2C-42"},
                {"All APs", "tv_total_ap", "Search_AP_Acty", "192.0.2.12"},
                {"Offline APs", "tv_offline_ap", "Search_AP_Acty", "192.0.2.13"}};
        for (String[] t : tiles) {
            // The number shown on the tile is the row count the list must reach.
            list(t[0], t[2], Integer.parseInt(d.text(t[1])));
            assertTrue(t[0], rows(R.id.tv_esl, R.id.tv_ip).contains(t[3]));
            d.back();
            d.await("Monitor_Acty", 10000);
        }
        // The session id, which these requests carry, stays out of the system log.
        String session = PreferenceUtils.getPrefString(d.top(), "data", "");
        assertFalse(session.isEmpty());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(session)));
    }

    @Test
    public void pullingUpAddsTheNextPageOf20AndDownReloads() throws Exception {
        monitor();
        int total = Integer.parseInt(d.text("tv_total_esl"));
        // Between 21 and 40 labels, so a first page of 20 and a second page of the rest.
        assertTrue(total > 20 && total <= 40);
        list("All Labels", "AllEsl_Count_Acty", 20);
        pull(false);
        assertTrue(d.runUntil(() -> rows(R.id.tv_esl).size() == total, 10000));
        pull(false);
        // A third pull finds no more rows: the screen shows a toast and keeps its rows.
        assertTrue(d.runUntil(() -> "No data found".equals(d.lastToast()), 10000));
        assertEquals(total, rows(R.id.tv_esl).size());

        synchronized (server) {
            // Removing the first label and pulling down reloads from page one, which then starts
            // at 0A-1B-2C-3E.
            server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("labels").remove(0);
        }
        pull(true);
        assertTrue(d.runUntil(() -> rows(R.id.tv_esl).size() == 20 && rows(R.id.tv_esl).get(0).equals("0A-1B-2C-3E"), 10000));
    }

    @Test
    public void rePushAfterTheConfirmTakesTheLabelOffTheFailedList() throws Exception {
        monitor();
        list("Failed Updates", "UpdateEsl_Failed_Acty", 2);
        d.click("btn_repush");
        assertTrue(d.texts().contains("Push this label again?"));
        // Cancel sends nothing, and the server still holds both failures.
        d.tap("Cancel").run(500);
        assertEquals(2, server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("failures").length());

        d.click("btn_repush").tap("OK");
        // After OK, the re-pushed label leaves both the list and the server, and back on the
        // monitor the tile counts 1.
        assertTrue(d.runUntil(() -> rows(R.id.tv_esl).size() == 1, 10000));
        assertEquals("Success", d.lastToast());
        assertEquals("[0A-1B-2C-42]", rows(R.id.tv_esl).toString());
        JSONArray failures = server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("failures");
        assertEquals(1, failures.length());
        d.back();
        assertTrue(d.runUntil(() -> d.text("tv_update_faile_esl").equals("1"), 10000));
    }

    @Test
    public void aRowsLabelIdAndSkuOpenTheLabelAndTheGoods() {
        monitor();
        list("All Labels", "AllEsl_Count_Acty", 20);
        // Tapping a row's label id opens the label screen, and tapping its sku opens the goods
        // screen. Both are checked for an All Labels row and for a Failed Updates row.
        d.tap("0A-1B-2C-3D");
        assertEquals("Search_ESL_Acty", screen(d.await("Search_ESL_Acty", 10000)));
        assertTrue(d.runUntil(() -> d.texts().contains("Organic Bananas 1kg"), 10000));
        assertEquals("0A-1B-2C-3D", d.text("eslid_tv"));
        d.back();
        d.tap("100001");
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 10000)));
        assertTrue(d.runUntil(() -> d.texts().contains("Organic Bananas 1kg | Article No. | 100001"), 10000));

        d.back().back();
        list("Failed Updates", "UpdateEsl_Failed_Acty", 2);
        d.tap("0A-1B-2C-42");
        assertEquals("Search_ESL_Acty", screen(d.await("Search_ESL_Acty", 10000)));
        assertTrue(d.runUntil(() -> d.texts().contains("Coffee Beans 1kg"), 10000));
        d.back();
        d.tap("100012");
        assertEquals("Search_Product_Info_Acty", screen(d.await("Search_Product_Info_Acty", 10000)));
        assertTrue(d.runUntil(() -> d.texts().contains("Coffee Beans 1kg | Article No. | 100012"), 10000));
    }

    @Test
    public void aRefreshThatFailsEmptiesTheListAndARowWithoutLabelIdPushesNothing() throws Exception {
        monitor();
        list("Failed Updates", "UpdateEsl_Failed_Acty", 2);
        synchronized (server) {
            // Empties the first failure's label id. After a reload, that row shows an empty id,
            // and its re-push button opens no confirmation.
            server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("failures").getJSONObject(0).put("eslId", "");
        }
        pull(true);
        assertTrue(d.runUntil(() -> rows(R.id.tv_esl).equals(Arrays.asList("", "0A-1B-2C-42")), 10000));
        d.run(500);
        d.click("btn_repush");
        assertTrue(d.texts(), !d.texts().contains("Push this label again?"));

        // With the server stopped, a reload ends in the timeout toast and an empty list.
        server.stop();
        pull(true);
        assertTrue(d.runUntil(() -> "Network timeout, please try again".equals(d.lastToast()), 10000));
        assertEquals(0, ((ListView) d.view("listview")).getCount());
    }

    @Test
    public void noOfflineApAndARePushTheServerRefuses() throws Exception {
        synchronized (server) {
            JSONArray aps = server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("aps");
            for (int i = 0; i < aps.length(); i++) {
                // Marks every AP online, so the Offline APs tile shows 0 and its list opens empty
                // with a toast.
                aps.getJSONObject(i).put("online", true);
            }
        }
        monitor();
        assertEquals("0", d.text("tv_offline_ap"));
        d.tap("Offline APs");
        assertEquals("Search_AP_Acty", screen(d.await("Search_AP_Acty", 10000)));
        assertTrue(d.runUntil(() -> "No data found".equals(d.lastToast()), 10000));
        assertEquals(0, rows(R.id.tv_ip).size());
        d.back();

        list("Failed Updates", "UpdateEsl_Failed_Acty", 2);
        synchronized (server) {
            // the first failed label, 0A-1B-2C-40, is gone from the server
            server.data().getJSONArray("stores").getJSONObject(0).getJSONArray("labels").remove(3);
        }
        // The server refuses to re-push a label it no longer has. The screen shows a toast and
        // both failed rows stay.
        d.click("btn_repush").tap("OK");
        assertTrue(d.runUntil(() -> "The label does not exist".equals(d.lastToast()), 10000));
        assertEquals(2, rows(R.id.tv_esl).size());
    }
}
