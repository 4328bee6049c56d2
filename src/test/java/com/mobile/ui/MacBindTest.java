/*
 * Checks binding and unbinding an access point by MAC on MacBind_Acty, opened through the bind or
 * unbind button of ApMac_Acty. Results are checked in two places: the monitor's All APs list,
 * reached through apList(), and the server's AP array, read through aps(). Toasts are compared
 * against the app's string resources.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.AppTest;
import com.mobile.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ApMac_Acty (home menu type 7) → MacBind_Acty: assigning and removing an access point by MAC. */
public class MacBindTest extends AppTest {

    private void openMacBind(String button) {
        // Grid position 7 is the ApMac_Acty entry.
        signedIn().item("gridview", 7);
        assertEquals("ApMac_Acty", screen(d.await("ApMac_Acty", 3000)));
        d.click(button);
        assertEquals("MacBind_Acty", screen(d.await("MacBind_Acty", 3000)));
    }

    private void submit(String mac) {
        // Sends the MAC with Enter in the field. The 500 ms gives the reply time to arrive.
        d.type("right_edi", mac).enter("right_edi").run(500);
    }

    /** The APs the monitor's equipment tab lists under "All APs". */
    private String apList() {
        // Two presses of Back leave MacBind_Acty and ApMac_Acty for Home, and grid entry 4 opens
        // the monitor. The 1000 ms lets the tiles load before the All APs tile is tapped.
        d.back().back().item("gridview", 4);
        d.await("Monitor_Acty", 3000);
        d.run(1000).click("ll_total_ap");
        assertEquals("Search_AP_Acty", screen(d.await("Search_AP_Acty", 3000)));
        return d.run(500).texts();
    }

    /** The server's APs of the clerk's store. */
    private String aps() {
        synchronized (server) {
            // The first store in the server data is the one these tests use.
            return server.data().optJSONArray("stores").optJSONObject(0).optJSONArray("aps").toString();
        }
    }

    private static String str(int id) {
        // Reads the text from the resources, so the assertions follow whatever language the app is
        // using.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void bindAddsTheApToTheList() {
        openMacBind("btn_bind");
        // Sent with the button rather than Enter. The MAC is typed lowercase with dashes and is
        // listed uppercase with colons.
        d.type("right_edi", "aa-bb-cc-dd-ee-ff").click("submit_unbind_btn");
        d.run(500);
        assertEquals(str(R.string.shopwep_1001), d.lastToast());
        assertEquals("", d.text("right_edi"));
        String list = apList();
        assertTrue(list, list.contains("AA:BB:CC:DD:EE:FF"));
    }

    @Test
    public void unbindRemovesTheApFromTheList() {
        openMacBind("btn_unbind");
        submit("AA:BB:CC:00:00:03");
        assertEquals(str(R.string.shopwep_1001), d.lastToast());
        String list = apList();
        assertTrue(list, list.contains("AA:BB:CC:00:00:01"));
        assertFalse(list, list.contains("AA:BB:CC:00:00:03"));
    }

    @Test
    public void boundMalformedOrEmptyMacIsRefused() {
        openMacBind("btn_bind");
        String before = aps();
        // Three refusals. The dash form of a MAC that is already bound is still recognised as
        // bound, five groups are refused as malformed, and a single space counts as empty. The
        // final check confirms the server's AP list did not change.
        submit("AA-BB-CC-00-00-01");
        assertEquals(str(R.string.mac_has_bind), d.lastToast());
        submit("AA:BB:CC:DD:EE");
        assertEquals(str(R.string.please_input_mac_ok), d.lastToast());
        submit(" ");
        assertEquals(str(R.string.please_input_mac), d.lastToast());
        assertEquals(before, aps());
    }
}
