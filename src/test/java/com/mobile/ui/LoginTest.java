/*
 * Checks the login screen against the server. The user name and the password are checked in that
 * order. A user with two stores picks one, and the pick is stored as storeCode. A one-store user
 * goes straight to Home. Server failures keep the login screen, and a later start signs in again
 * with the saved user. Some tests change the server's replies or stop it before they act.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.mobile.AppTest;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.device.Device;

/** Login_Acty: sign in against the server, the store picker, the error toasts and the next start. */
public class LoginTest extends AppTest {

    private String pref(String key) {
        // Returns "" when the key was never stored.
        return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void twoStoresAskWhichThenHomeShowsThatStoreAndTheProfileMenu() {
        start().type("ed_user", "admin").type("ed_pwd", "admin123").click("btn_login");
        d.runUntil(() -> d.texts().contains("Riverside Market"), 5000);
        // The picker lists both stores and then Cancel, so item 1 is Riverside Market, stored as
        // S002.
        assertTrue(d.texts(), d.texts().endsWith("Downtown Market | Riverside Market | Cancel"));
        d.item("price_bind_lv", 1);
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 5000)));
        assertEquals("Riverside Market", d.text("tv_storeName"));
        assertEquals("S002", pref("storeCode"));
        // The profile menu for this user has 9 entries.
        assertEquals(9, ((GridView) d.view("gridview")).getCount());
        assertTrue(d.texts(), d.texts().contains("Bind | Multi-screen Bind | Unbind | Edit Goods | Monitoring"));
    }

    @Test
    public void enterInThePasswordFieldSignsInTheOneStoreUser() {
        start().type("ed_user", "clerk").type("ed_pwd", "clerk123").enter("ed_pwd");
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 5000)));
        assertEquals("Downtown Market", d.text("tv_storeName"));
        assertEquals("clerk", pref("user_name"));
    }

    @Test
    public void emptyFieldsWrongPasswordAndServerDownToast() {
        start().click("btn_login");
        // Asserted straight after the click with no wait. An empty user name is reported before
        // the password is checked.
        assertEquals("Please enter the user name", d.lastToast());
        d.type("ed_user", "clerk").click("btn_login");
        assertEquals("Please enter the password", d.lastToast());
        d.type("ed_pwd", "wrong").click("btn_login");
        d.runUntil(() -> d.lastToast().startsWith("Wrong"), 5000);
        assertEquals("Wrong user name or password", d.lastToast());
        d.run(300);
        // A wrong password clears the password field.
        assertEquals("", d.text("ed_pwd"));
        // With the server stopped, the login ends with the network toast and the login screen
        // stays on top.
        server.stop();
        d.type("ed_pwd", "clerk123").click("btn_login");
        d.runUntil(() -> d.lastToast().startsWith("Login failed"), 5000);
        assertEquals("Login failed, please check the network and the server address", d.lastToast());
        assertEquals("Login_Acty", screen(d.top()));
    }

    @Test
    public void aStoreReplyWithoutASessionKeepsTheLoginScreen() {
        synchronized (server) {
            // The store reply has the success code but no session data. It is set under the
            // server's lock, the same lock these tests take around server data.
            server.replies.put("ogi2/hsswcgi_client_setaccessstores", "{\"resRuntimeCode\":\"RUNTIME_SUCCESS\"}");
        }
        start().type("ed_user", "clerk").type("ed_pwd", "clerk123").click("btn_login");
        // btn_login enabled again marks the end of the login attempt, and the login screen is
        // still on top.
        assertTrue(d.runUntil(() -> d.view("btn_login").isEnabled(), 5000));
        assertEquals("Login_Acty", screen(d.top()));
    }

    @Test
    public void nextStartSignsInWithTheSavedUser() {
        signedIn().back().back();
        assertTrue(d.ended());
        // A fresh start with the same server and no further input must reach Home within 8 s,
        // using the user saved by signedIn().
        d = Device.start(server.baseUrl(), null);
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 8000)));
        assertEquals("Downtown Market", d.text("tv_storeName"));
    }
}
