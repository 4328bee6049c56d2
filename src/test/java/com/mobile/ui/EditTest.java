/*
 * Checks the article editor: it loads a goods by sku, fills one row per Edit field of the profile
 * into ll_all, checks each value against its field type on submit, and saves the changed values to
 * the server. Date fields are filled through a date dialog followed by a time dialog. The row
 * constants must match the profile's field order, because field() reaches rows by position.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobile.AppTest;
import com.mobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** Article editor (Home menu type 3): the profile's Edit fields for a goods, checked and saved. */
public class EditTest extends AppTest {

    // Rows of the profile's Edit list: Name (varchar 60), Price (decimal 8,2), Old price,
    // Price text, Promotion end (datetime), Last update (datetime, read-only).
    private static final int NAME = 0, PRICE = 1, PROMO = 4, LAST = 5;

    /**
     * Waits up to 3 s for the Name row to be filled, which is taken as the sign that the goods has
     * loaded.
     */
    private void load(String sku) {
        d.type("ed_sku", sku).enter("ed_sku");
        d.runUntil(() -> field(NAME).getText().length() > 0, 3000);
    }

    private EditText field(int row) {
        // Rows of ll_all follow the profile's field order, and each row holds its value in
        // value_ed.
        return ((ViewGroup) d.view("ll_all")).getChildAt(row).findViewById(R.id.value_ed);
    }

    @Test
    public void savesTheFieldsAndShowsThemWhenLoadedAgain() throws Exception {
        signedIn();
        open("Edit Goods", "Edit_Acty");
        load("100002");
        assertEquals("Whole Milk 1L", field(NAME).getText().toString());
        assertEquals("0.99", field(PRICE).getText().toString());

        field(NAME).setText("Skim Milk 1L");
        field(PRICE).setText("1.19");
        // Clicking the Promotion end row opens a date dialog. Its OK opens a time dialog, and the
        // second OK writes the combined value into the field.
        field(PROMO).performClick();
        d.run(100);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 0, 5);
        d.tap("OK");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 30);
        d.tap("OK");
        // The text is built from the picked values, so the day shows as picked (5). After the
        // reload below, the value read from the server shows it as 05.
        assertEquals("2027-01-5 08:30:00", field(PROMO).getText().toString());

        d.click("btn_submit");
        d.runUntil(() -> "Success".equals(d.lastToast()), 3000);
        d.run(300);
        assertEquals("", d.text("ed_sku"));
        JSONObject g = server.goodsBySku("100002");
        assertEquals("Skim Milk 1L", g.getString("itemName"));
        assertEquals(1.19, g.getDouble("price1"), 0);
        // promoDateTo is kept as epoch milliseconds of that local time, parsed here in the default
        // time zone with the same pattern.
        long promo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2027-01-05 08:30:00").getTime();
        assertEquals(promo, g.getLong("promoDateTo"));

        load("100002");
        assertEquals("Skim Milk 1L", field(NAME).getText().toString());
        assertEquals("1.19", field(PRICE).getText().toString());
        assertEquals("2027-01-05 08:30:00", field(PROMO).getText().toString());
    }

    @Test
    public void refusesTooLongTextAndNonNumbers() throws Exception {
        signedIn();
        open("Edit Goods", "Edit_Acty");
        load("100002");
        // 61 characters, one more than the varchar 60 limit on Name, so the save is refused with
        // the length toast.
        field(NAME).setText(new String(new char[61]).replace('\0', 'x'));
        d.click("btn_submit");
        assertEquals("Text is too long. Maximum length: 60", d.lastToast());

        field(NAME).setText("Milk");
        field(PRICE).setText("1,5x");
        // Lets more than 2 s pass before the next press of the submit button.
        d.run(2100);
        d.click("btn_submit");
        assertEquals("Please enter a number", d.lastToast());
        d.run(500);
        // "1,5x" is not a number, so nothing is saved, not even the valid new name. The focus
        // moves to the price field that failed.
        assertEquals("Whole Milk 1L", server.goodsBySku("100002").getString("itemName"));
        assertTrue(field(PRICE).hasFocus());
    }

    @Test
    public void aReadOnlyFieldIsNotSentOnTheNextSave() throws Exception {
        // Sets a fixed last-update value. The goods is then saved twice, and after both saves the
        // server must still hold that exact value.
        server.goodsBySku("100002").put("lastUpdateDate", 1700000000123L);
        signedIn();
        open("Edit Goods", "Edit_Acty");
        load("100002");
        d.click("btn_submit");
        assertTrue(d.runUntil(() -> "Success".equals(d.lastToast()), 3000));
        d.run(2100);
        load("100002");
        d.click("btn_submit");
        d.run(1000);
        assertEquals(1700000000123L, server.goodsBySku("100002").getLong("lastUpdateDate"));
    }

    @Test
    public void aGoodsWithoutPromotionEndShowsItsOwnLastUpdate() throws Exception {
        // Goods 100003 has no promotion end. Loading it right after 100002 checks that the Last
        // update row shows 100003's own value, formatted in the default time zone, and not a value
        // left over from 100002.
        server.goodsBySku("100003").put("promoDateTo", JSONObject.NULL);
        long last = server.goodsBySku("100003").getLong("lastUpdateDate");
        signedIn();
        open("Edit Goods", "Edit_Acty");
        load("100002");
        d.type("ed_sku", "100003").enter("ed_sku");
        assertTrue(d.runUntil(() -> "Sparkling Water 6x1.5L".equals(field(NAME).getText().toString()), 3000));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(last), field(LAST).getText().toString());
    }
}
