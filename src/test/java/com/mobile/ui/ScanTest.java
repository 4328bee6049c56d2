/*
 * Drives Scancode_Acty from the login settings and from the bind screen. scan() presses a button,
 * feeds a code of the given format and waits for the screen expected to come back. A server QR is
 * saved, and a text that is no address is refused while the earlier address stays. Goods and label
 * codes fill the bind fields, and backing out of the scanner leaves the bind screen's texts
 * unchanged.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import com.mobile.AppTest;
import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;

/** Scancode_Acty: a code held before the camera answers the screen that asked for it. */
public class ScanTest extends AppTest {

    /**
     * An address where nothing answers, stored before each settings scan so a saved result can be
     * told apart from it.
     */
    private static final String ELSEWHERE = "http://127.0.0.1:1/prismart/";

    private String ip() {
        // Gives "" when the preference is unset.
        return PreferenceUtils.getPrefString(d.top(), "shopweb_python_ip", "");
    }

    private String string(int id) {
        return d.top().getString(id);
    }

    /** Login's settings (the top-right icon), then the QR row: the scanner. */
    private void openSettings() {
        start().click("actionbar_right");
        assertEquals("Setting_Acty", screen(d.await("Setting_Acty", 3000)));
        // This is set after Setting_Acty opens, so a refused QR must leave exactly this value.
        PreferenceUtils.setPrefString(d.top(), "shopweb_python_ip", ELSEWHERE);
    }

    private void scan(String button, String format, String text, String back) {
        d.click(button);
        assertEquals("Scancode_Acty", screen(d.await("Scancode_Acty", 3000)));
        d.scan(format, text);
        assertEquals(back, screen(d.await(back, 10000)));
    }

    private void bindWithGoods() {
        signedIn();
        open("Bind", "Bind_Acty");
        // This EAN-13 code resolves to goods 100002, as the asserts that follow show.
        scan("sku_sys_btn", "EAN_13", "4006381333955", "Bind_Acty");
        // Not asserted here; the caller checks the goods name itself.
        d.runUntil(() -> !d.text("tv_goodsname").isEmpty(), 10000);
    }

    @Test
    public void serverQrIsProbedAndSaved() {
        openSettings();
        scan("ll_qr", "QR_CODE", server.baseUrl(), "Login_Acty");
        assertEquals(string(R.string.successful), d.lastToast());
        assertEquals(server.baseUrl(), ip());
    }

    @Test
    public void qrThatIsNoAddressIsRefused() {
        openSettings();
        scan("ll_qr", "QR_CODE", "shelf 12, row 3", "Setting_Acty");
        assertEquals(string(R.string.please_input_rational_ip), d.lastToast());
        assertEquals(ELSEWHERE, ip());
    }

    @Test
    public void bindScansGoodsThenLabel() {
        bindWithGoods();
        assertEquals("100002", d.text("ed_sku"));
        assertEquals("Whole Milk 1L", d.text("tv_goodsname"));
        scan("elsid_sys_btn", "CODE_128", "0A-1B-2C-44", "Bind_Acty");
        assertEquals("0A-1B-2C-44", d.text("eslid_ed"));
        // The goods number from the first scan stays after the label scan.
        assertEquals("100002", d.text("ed_sku"));
    }

    @Test
    public void backFromScannerLeavesScreenAsItWas() {
        bindWithGoods();
        // The texts are captured once and compared after each of the two scanner round trips.
        String before = d.texts();
        for (String button : new String[]{"sku_sys_btn", "elsid_sys_btn"}) {
            d.click(button);
            assertEquals("Scancode_Acty", screen(d.await("Scancode_Acty", 3000)));
            d.back();
            assertEquals("Bind_Acty", screen(d.top()));
            d.run(500);
            assertEquals(before, d.texts());
        }
    }
}
