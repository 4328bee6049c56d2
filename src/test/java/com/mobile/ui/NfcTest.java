/*
 * Holds stub.device.Label tags to the search, unbind, bind and multi-screen bind screens, then
 * checks the screen text or the label's goods on the stub server. goods types a goods number first
 * on the bind screens, so the tag read then binds the label to that goods. A tag without Ndef and
 * one that refuses the frame must each give exactly one timeout toast, fill nothing and leave the
 * binding as it was.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;

import com.mobile.AppTest;
import com.mobile.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.device.Label;

/** A label held to the phone: its id, read over NFC (Ndef write, then XModem over IsoDep), fills the label field. */
public class NfcTest extends AppTest {

    /**
     * The label's goods array from the server, or null when the label has none.
     */
    private JSONArray bound(String eslId) {
        return server.label(eslId).optJSONArray("goods");
    }

    /** Types a goods number and presses Enter: its name shows. */
    private void goods(String field, String name, String sku) {
        d.type(field, sku).enter(field);
        assertTrue(d.runUntil(() -> !d.text(name).isEmpty(), 3000));
    }

    @Test
    public void labelHeldToSearchShowsItsDetails() {
        signedIn();
        d.entry("Search").click("btn_esl");
        assertEquals("Search_ESL_Acty", screen(d.await("Search_ESL_Acty", 3000)));
        d.tag(Label.of("0A-1B-2C-3F"));
        // The two bound goods appear joined, each followed by a comma, as the search screen shows
        // them.
        assertTrue(d.runUntil(() -> d.texts().contains("Sparkling Water 6x1.5L,Dark Chocolate 100g,"), 3000));
        assertEquals("0A-1B-2C-3F", d.text("edit_esl"));
        assertEquals("0A-1B-2C-3F", d.text("eslid_tv"));
        // The label key (the default one: sixteen FF bytes) stays out of the system log.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("FF,FF,FF,FF,FF,FF,FF,FF,FF,FF,FF,FF,FF,FF,FF,FF")));
    }

    @Test
    public void labelHeldToUnbindBindAndScreenBindGoesOnAsEnter() throws Exception {
        signedIn();
        open("Unbind", "UnBind_Acty");
        d.tag(Label.of("0A-1B-2C-3D"));
        // Unbinding is confirmed on the server side: the label's goods array becomes empty.
        assertTrue(d.runUntil(() -> bound("0A-1B-2C-3D").length() == 0, 3000));

        d.back();
        open("Bind", "Bind_Acty");
        goods("ed_sku", "tv_goodsname", "100008");
        d.tag(Label.of("0A-1B-2C-43"));
        assertTrue(d.runUntil(() -> bound("0A-1B-2C-43").length() == 1, 3000));
        // The binding refers to the goods by its server id, not by its sku.
        assertEquals(server.goodsBySku("100008").getString("id"), bound("0A-1B-2C-43").getJSONObject(0).getString("goodsId"));

        d.back();
        open("Multi-screen Bind", "ScreenBind_Acty");
        goods("sku_edit", "sku_name_tv", "100009");
        d.tag(Label.of("0A-1B-2C-44"));
        assertTrue(d.runUntil(() -> bound("0A-1B-2C-44").length() == 1, 3000));
        assertEquals(server.goodsBySku("100009").getString("id"), bound("0A-1B-2C-44").getJSONObject(0).getString("goodsId"));
    }

    @Test
    public void tagWithoutNdefOrRefusingTheFrameFillsNothing() throws Exception {
        signedIn();
        open("Unbind", "UnBind_Acty");
        // The expected text comes from the app's own string resource, so changing the wording does
        // not break the test.
        String timeout = d.top().getString(R.string.nfc_connect_timeout);
        for (Tag tag : new Tag[]{Label.withoutNdef("0A-1B-2C-3D"), Label.refusing("0A-1B-2C-3D")}) {
            // The count is taken before each tag, so each of the two bad tags must add exactly one
            // toast.
            int toasts = ShadowToast.shownToastCount();
            d.tag(tag).run(500);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(timeout, d.lastToast());
            assertEquals("", d.text("right_edi"));
        }
        // After both failed reads, the label still has its one goods entry, so nothing was
        // unbound.
        assertEquals(1, bound("0A-1B-2C-3D").length());
    }
}
