package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import com.mobile.AppTest;

import org.junit.Test;

/** SettingFragment_Acty (started by an intent): the language page and the URL page. */
public class SettingFragmentTest extends AppTest {

    private static final String LANGUAGE_PAGE = "Settings | Language | Chinese (Simplified) | English | RN | Back | Next";

    @Test
    public void nextAndPreviousSwitchThePages() {
        start().startActivity("SettingFragment_Acty");
        assertEquals(LANGUAGE_PAGE, d.texts());
        d.click("fm1_btn");
        assertEquals("Settings | Server address | IP | " + server.baseUrl() + " | Previous | OK", d.texts());
        d.type("right_edi3", "bad host").click("fm3_rightbtn");
        assertEquals("Please enter a valid server address", d.lastToast());
        d.click("fm3_leftbtn");
        assertEquals(LANGUAGE_PAGE, d.texts());
        d.click("fm1_back_btn");
        assertEquals("Login_Acty", screen(d.top()));
    }
}
