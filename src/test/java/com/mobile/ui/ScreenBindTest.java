/*
 * Opens the multi-screen bind page and fills rows of all_sku_ll by typing into each row's sku_edit
 * and sending an Enter key press. Entering a label id then submits, and the server's goods array
 * holds one entry per filled row, with the row index as its position. An empty submit and a
 * malformed label id are refused, and nothing is bound.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.AppTest;
import com.mobile.R;

import org.json.JSONArray;
import org.junit.Test;

/** Screen assign (Home menu type 1): one goods per screen row of a label, bound with its position. */
public class ScreenBindTest extends AppTest {

    private View row(int i) {
        // Rows are the children of all_sku_ll in order, so index i is the screen position sent
        // with the goods.
        return ((ViewGroup) d.view("all_sku_ll")).getChildAt(i);
    }

    private EditText sku(int i) {
        return row(i).findViewById(R.id.sku_edit);
    }

    /** Types the goods into row i and presses Enter there. */
    private void goods(int i, String number) {
        sku(i).setText(number);
        sku(i).requestFocus();
        // Both the down and the up event are sent, as a real Enter key would send them.
        sku(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        sku(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Not asserted: a failed lookup is left to the caller's checks.
        d.runUntil(() -> ((TextView) row(i).findViewById(R.id.sku_name_tv)).length() > 0, 3000);
        d.run(100);
    }

    private void toast(String text) {
        assertTrue(text, d.runUntil(() -> text.equals(d.lastToast()), 3000));
        d.run(300);
    }

    @Test
    public void rowsFromTheProfileBindEachGoodsAtItsPosition() throws Exception {
        // ScreenNumber is set on the profile before sign-in, so the page builds three rows.
        server.data().getJSONObject("profile").put("ScreenNumber", 3);
        signedIn();
        open("Multi-screen Bind", "ScreenBind_Acty");
        assertEquals(3, ((ViewGroup) d.view("all_sku_ll")).getChildCount());
        goods(0, "100007");
        assertEquals("Avocado each", ((TextView) row(0).findViewById(R.id.sku_name_tv)).getText().toString());
        // After a lookup, focus moves on to the next row's field.
        assertTrue(sku(1).isFocused());
        // An EAN also finds the goods, and the row then shows its number, 100008.
        goods(2, "4006381334013");
        assertEquals("100008", sku(2).getText().toString());
        d.type("eslid_ed", "0A-1B-2C-43").enter("eslid_ed");
        toast("Success");
        // A successful bind clears the rows.
        assertEquals("", sku(0).getText().toString());
        JSONArray bound = server.label("0A-1B-2C-43").getJSONArray("goods");
        assertEquals(2, bound.length());
        // Row 1 was left empty and is skipped, so goods 107 and 108 keep their row indexes 0 and
        // 2.
        assertEquals("{\"goodsId\":\"107\",\"position\":0}", bound.get(0).toString());
        assertEquals("{\"goodsId\":\"108\",\"position\":2}", bound.get(1).toString());
    }

    @Test
    public void submitRefusesNoGoodsAndAMalformedLabel() throws Exception {
        signedIn();
        open("Multi-screen Bind", "ScreenBind_Acty");
        d.type("eslid_ed", "0A-1B-2C-43").click("submit_screen_btn");
        toast("Please enter a goods number and press Enter");
        goods(0, "100007");
        d.type("eslid_ed", "0A-1B").click("submit_screen_btn");
        // The malformed id is refused and the field is cleared, and the label still has no goods.
        toast("Invalid label ID format");
        assertEquals("", d.text("eslid_ed"));
        assertEquals(0, server.label("0A-1B-2C-43").getJSONArray("goods").length());
    }
}
