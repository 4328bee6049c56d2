/*
 * Checks the single-assign screen from end to end: sign in, open Bind_Acty, look up a goods by
 * number, then bind a label and check both the screen and the label stored on the server. Each
 * test must call goods() before any label step, because a label is only bound once a goods is
 * shown. Some tests change the server's goods before openBind(), so the lookup already sees the
 * change. A label is sent either with Enter in the label field or through submit(), which first
 * waits out the button's guard.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.AppTest;
import com.mobile.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Single assign (Home menu type 0): a goods found by sku or ean, bound to one label. */
public class BindTest extends AppTest {

    /**
     * Signs in before opening, so that the Home menu is present when its "Bind" entry is opened.
     */
    private void openBind() {
        signedIn();
        open("Bind", "Bind_Acty");
    }

    private void goods(String number) {
        // Enter starts the lookup. The wait then ends on either outcome, a filled goods name or
        // the picker shown when several goods match. The extra 100 ms lets the screen's follow-up
        // steps, such as moving the focus, run before the caller asserts.
        d.type("ed_sku", number).enter("ed_sku");
        d.runUntil(() -> !d.text("tv_goodsname").isEmpty() || d.texts().contains("Please choose one"), 3000);
        d.run(100);
    }

    /** Types the label id (after the button's 2 s guard) and presses Bind. */
    private void submit(String label) {
        d.run(2000).type("eslid_ed", label).click("btn_submit");
    }

    /** Waits for a toast with the text, then lets the screen's delayed steps run. */
    private void toast(String text) {
        assertTrue(text, d.runUntil(() -> text.equals(d.lastToast()), 3000));
        d.run(300);
    }

    @Test
    public void goodsTypedByEanFillsNameAndSkuAndMovesToTheLabel() {
        openBind();
        // Looking up ean 4006381333931 finds goods 100001, so the sku field is rewritten with the
        // sku instead of the typed ean, and the focus moves on to the label field.
        goods("4006381333931");
        assertEquals("Organic Bananas 1kg", d.text("tv_goodsname"));
        assertEquals("100001", d.text("ed_sku"));
        assertTrue(d.view("eslid_ed").isFocused());
    }

    @Test
    public void severalGoodsOpenThePickerAndThePickFillsThem() throws Exception {
        // Giving sku 100003 the same ean as 100001 makes the lookup match two goods, so the picker
        // opens instead of a name being filled.
        server.goodsBySku("100003").put("ean", "4006381333931");
        openBind();
        goods("4006381333931");
        assertTrue(d.texts().contains("Organic Bananas 1kg | 100001 | Sparkling Water 6x1.5L | 100003"));
        // Picker rows follow the order shown above, so row 1 is Sparkling Water, and picking it
        // fills both its name and its sku.
        d.item("price_bind_lv", 1).run(100);
        assertEquals("Sparkling Water 6x1.5L", d.text("tv_goodsname"));
        assertEquals("100003", d.text("ed_sku"));
    }

    @Test
    public void unknownGoodsIsRefusedAndCleared() {
        openBind();
        // Typed directly rather than through goods(), because that helper waits for a name or a
        // picker, and neither appears for an unknown number.
        d.type("ed_sku", "999999").enter("ed_sku");
        toast("No data found");
        assertEquals("", d.text("ed_sku"));
    }

    @Test
    public void labelTypedAndEnterBindsTheGoods() throws Exception {
        // Records every media player that gets created, so the last one shows which sound the
        // screen played for a successful bind.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        openBind();
        goods("100007");
        d.type("eslid_ed", "0A-1B-2C-43").enter("eslid_ed");
        toast("Success");
        assertEquals(R.raw.b, sounds.get(sounds.size() - 1).getSourceResId());
        assertEquals("", d.text("ed_sku"));
        assertEquals("", d.text("tv_goodsname"));
        assertEquals("", d.text("eslid_ed"));
        // Checks the server side of the bind: the label now holds exactly one goods, and sku
        // 100007 is stored there under goodsId 107.
        JSONArray bound = server.label("0A-1B-2C-43").getJSONArray("goods");
        assertEquals(1, bound.length());
        assertEquals("107", bound.getJSONObject(0).getString("goodsId"));
    }

    @Test
    public void labelInItsShortFormBindsTheLabelEndingInIt() throws Exception {
        openBind();
        goods("100007");
        // The short form is lowercase and has no dashes, and it gives only the last three groups.
        // It still binds the full label 0A-1B-2C-43, whose id ends in those groups.
        d.type("eslid_ed", "1b2c43").enter("eslid_ed");
        toast("Success");
        assertEquals("107", server.label("0A-1B-2C-43").getJSONArray("goods").getJSONObject(0).getString("goodsId"));
    }

    @Test
    public void submitRefusesAMissingMalformedOrUnknownLabel() throws Exception {
        openBind();
        goods("100007");
        // Three refusals in a row. An empty id only gets a toast. A two-group id fails the format
        // check and clears the field. A well-formed but unknown id clears only the label, so the
        // goods stays at 100007 and nothing is bound.
        submit("");
        toast("Please enter the label ID");
        submit("0A-1B");
        toast("Invalid label ID format");
        assertEquals("", d.text("eslid_ed"));
        submit("0A-1B-2C-99");
        toast("The label does not exist");
        assertEquals("", d.text("eslid_ed"));
        assertEquals("100007", d.text("ed_sku"));
        assertEquals(0, server.label("0A-1B-2C-43").getJSONArray("goods").length());
    }

    @Test
    public void aSkuTypedAfterTheGoodsIsLookedUpBeforeTheLabelIsBound() throws Exception {
        openBind();
        goods("100007");
        // The new sku is typed without Enter. The first Enter in the label field therefore looks
        // up 100002 first. Only the second Enter, after Whole Milk is shown, binds the label,
        // which is why goodsId 102 ends up bound and 107 does not.
        d.type("ed_sku", "100002");
        d.type("eslid_ed", "0A-1B-2C-43").enter("eslid_ed");
        d.runUntil(() -> "Whole Milk 1L".equals(d.text("tv_goodsname")), 3000);
        d.run(100).enter("eslid_ed");
        toast("Success");
        JSONArray bound = server.label("0A-1B-2C-43").getJSONArray("goods");
        assertEquals(1, bound.length());
        assertEquals("102", bound.getJSONObject(0).getString("goodsId"));
    }
}
