package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.AppTest;

import org.json.JSONArray;
import org.junit.Test;

/** Unassign (Home menu type 2): a label's goods, all of them or those ticked, taken off it. */
public class UnBindTest extends AppTest {

    private void openUnbind() {
        signedIn();
        open("Unbind", "UnBind_Acty");
    }

    /** Types the label id, presses Enter and waits for the question on a label with two goods. */
    private void askWhich(String label) {
        d.type("right_edi", label).enter("right_edi");
        assertTrue(d.runUntil(() -> d.texts().contains("Dark Chocolate 100g"), 3000));
    }

    private void toast(String text) {
        assertTrue(text, d.runUntil(() -> text.equals(d.lastToast()), 3000));
        d.run(300);
    }

    @Test
    public void aLabelWithOneGoodsIsUnboundAtOnce() throws Exception {
        openUnbind();
        d.type("right_edi", "0A-1B-2C-3D").enter("right_edi");
        toast("Success");
        assertEquals("", d.text("right_edi"));
        assertEquals(0, server.label("0A-1B-2C-3D").getJSONArray("goods").length());
    }

    @Test
    public void aLabelWithTwoGoodsAsksWhichToUnbind() throws Exception {
        openUnbind();
        askWhich("0A-1B-2C-3F");
        d.tap("Sparkling Water 6x1.5L").tap("OK");
        toast("Please choose one");
        d.tap("Dark Chocolate 100g").tap("OK");
        toast("Success");
        JSONArray bound = server.label("0A-1B-2C-3F").getJSONArray("goods");
        assertEquals("[{\"goodsId\":\"103\",\"position\":0}]", bound.toString());
    }

    @Test
    public void refusalsShowTheirMessage() throws Exception {
        openUnbind();
        d.click("submit_unbind_btn");
        toast("Please enter the label ID");
        askWhich("0A-1B-2C-3F");
        synchronized (server) {
            server.label("0A-1B-2C-3F").put("eslId", "0A-1B-2C-99"); // the label left the store meanwhile
        }
        d.tap("OK");
        toast("The label does not exist");
        assertEquals("", d.text("right_edi"));
    }
}
