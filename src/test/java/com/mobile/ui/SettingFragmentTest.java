/*
 * Walks the two-page Setup guide, from the language page to the server address page and back. It
 * checks the page is kept when the screen turns. In the last test, OK stores the chosen language
 * and an address that sign-in then uses.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.mobile.AppTest;

import org.junit.Test;

import stub.device.Device;

/** SettingFragment_Acty, the Setup entry: the language page and the URL page. */
public class SettingFragmentTest extends AppTest {

    /**
     * The language page's full text in order, compared whole, so any added or moved view changes
     * it.
     */
    private static final String LANGUAGE_PAGE = "Settings | Language | Chinese (Simplified) | English | German | Back | Next";

    @Test
    public void nextAndPreviousSwitchThePages() {
        start().entry("Setup");
        assertEquals(LANGUAGE_PAGE, d.texts());
        d.click("fm1_btn");
        // The address page shows the address the app currently uses, here the stub server's base
        // URL.
        assertEquals("Settings | Server address | IP | " + server.baseUrl() + " | Previous | OK", d.texts());
        d.click("fm3_leftbtn");
        assertEquals(LANGUAGE_PAGE, d.texts());
        d.click("fm1_back_btn");
        assertEquals("Login_Acty", screen(d.top()));
    }

    @Test
    public void aTurnedScreenKeepsItsPageAndSwitchesAsBefore() {
        start().entry("Setup");
        d.click("fm1_btn");
        // Turning the screen on the second page must keep that page and its buttons working.
        d.top().recreate();
        d.run(500);
        assertEquals("Settings | Server address | IP | " + server.baseUrl() + " | Previous | OK", d.texts());
        d.click("fm3_leftbtn");
        assertEquals(LANGUAGE_PAGE, d.texts());
    }

    @Test
    public void okStoresTheLanguageAndTheAddressThatSignInUses() {
        // The app points at an address where nothing answers until the guide sets it.
        d = Device.start("http://127.0.0.1:1/", null);
        d.await("Login_Acty", 3000);
        d.entry("Setup");
        // The second language option is selected before anything is chosen.
        assertTrue(((RadioButton) d.view("RadioButton2")).isChecked());
        d.click("RadioButton1").click("fm1_btn");
        // A host with a space is refused with a toast, and the guide stays on the page.
        d.type("right_edi3", "bad host").click("fm3_rightbtn");
        assertEquals("Please enter a valid server address", d.lastToast());
        // The trailing slash is removed, so the address is accepted without it.
        d.type("right_edi3", server.baseUrl().replaceAll("/$", "")).click("fm3_rightbtn");
        assertEquals("Login_Acty", screen(d.await("Login_Acty", 3000)));
        // The login screen now shows its text in the language chosen.
        assertTrue(d.texts(), d.texts().contains("登录"));
        d.type("ed_user", "clerk").type("ed_pwd", "clerk123").click("btn_login");
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 5000)));

        d.entry("Setup");
        // The choice is kept and shows again when Setup is reopened after sign-in.
        assertTrue(((RadioButton) d.view("RadioButton1")).isChecked());
    }
}
