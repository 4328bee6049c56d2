/*
 * Checks Setting_Acty as reached from Login and from Home: the rows each shows, the server address
 * probe in Config_Acty, the two versions in Version_Acty, logout and exit. save() waits out the
 * save button's one-second guard, then returns the toast that follows the save.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.AppTest;
import com.mobile.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.device.Device;

/** Setting_Acty from Login and from Home: its rows, Config_Acty, Version_Acty, logout and exit. */
public class SettingTest extends AppTest {

    /** Taps the word beside the settings icon. */
    private void openSettings() {
        d.tap("Settings");
        assertEquals("Setting_Acty", screen(d.await("Setting_Acty", 3000)));
    }

    /**
     * Types the address into Config_Acty, saves (after the button's 1 s guard), and gives the toast
     * that follows.
     */
    private String save(String address) {
        // The toast count is taken first so the wait passes only on a new toast.
        int shown = ShadowToast.shownToastCount();
        d.run(1000).type("ed_ip", address).click("btn_save");
        // If no new toast comes within 5 s, the older last toast is returned and the equals check
        // after the call fails.
        d.runUntil(() -> ShadowToast.shownToastCount() > shown, 5000);
        return d.lastToast();
    }

    @Test
    public void fromLoginQrAndServerRowsFromHomeTheVersionRow() {
        start();
        openSettings();
        // Before sign-in, the settings offer the QR and server rows; after sign-in, the version
        // row takes their place.
        assertEquals("Settings | Scan server QR code | Language | Server Address | Exit", d.texts());
        d.back().type("ed_user", "clerk").type("ed_pwd", "clerk123").click("btn_login");
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 5000)));
        openSettings();
        assertEquals("Settings | Language | Version | Exit", d.texts());
    }

    @Test
    public void serverAddressIsProbedThenSavedAndSettingsClose() {
        d = Device.start(null, null);
        d.await("Login_Acty", 3000);
        openSettings();
        d.click("ll_config");
        assertEquals("Config_Acty", screen(d.await("Config_Acty", 3000)));
        // Empty input and a host with a space are refused before any request is made.
        assertEquals("Please enter a valid server address", save(""));
        assertEquals("Please enter a valid server address", save("http://bad host"));
        // The right port with the wrong path fails the probe and is not saved.
        assertEquals("Cannot reach the server, please check the address", save("127.0.0.1:" + server.port() + "/esl"));
        assertEquals("Successful", save("127.0.0.1:" + server.port() + "/prismart"));
        assertEquals("Login_Acty", screen(d.await("Login_Acty", 3000)));
        // The successful address is stored as the server's base URL and used by the sign-in that
        // follows.
        assertEquals(server.baseUrl(),
                PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "shopweb_python_ip", ""));
        d.type("ed_user", "clerk").type("ed_pwd", "clerk123").click("btn_login");
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 5000)));
    }

    @Test
    public void versionsOfTheAppAndOfTheStoresServer() throws Exception {
        synchronized (server) {
            JSONObject state = server.data().getJSONArray("stores").getJSONObject(0).getJSONObject("dashboard");
            // Both versions are put on the store's dashboard, where Version_Acty reads them.
            state.put("prismartVersion", "3.7.1-20250101").put("hummerVersion", "2.5.0-20250102");
        }
        signedIn();
        openSettings();
        d.click("ll_version");
        assertEquals("Version_Acty", screen(d.await("Version_Acty", 3000)));
        // The field shows "-" until the reply arrives.
        d.runUntil(() -> !d.text("tv_prismart").equals("-"), 5000);
        assertEquals("3.7.1-20250101", d.text("tv_prismart"));
        assertEquals("2.5.0-20250102", d.text("tv_eslworking"));
        // This is the app's own version.
        assertEquals("1.2.0-rc1", d.text("tv_handy"));
    }

    @Test
    public void logoutFromHomeOpensLoginThatStaysThere() {
        signedIn();
        openSettings();
        d.click("btn_out");
        assertTrue(d.texts(), d.texts().endsWith("Are you sure you want to exit? | Cancel | OK"));
        d.tap("OK");
        assertEquals("Login_Acty", screen(d.await("Login_Acty", 3000)));
        // Three seconds more prove the login screen does not move on by itself.
        d.run(3000);
        assertEquals("Login_Acty", screen(d.top()));
        // The user name stays filled in after logout.
        assertEquals("clerk", d.text("ed_user"));
        // Two backs end the app, since Home and Settings were closed by the logout.
        d.back().back();
        assertTrue("Home and Settings are closed", d.ended());
    }

    @Test
    public void exitFromLoginEndsTheApp() {
        start();
        openSettings();
        // From the login screen, confirming exit ends the app.
        d.click("btn_out").tap("OK");
        assertTrue(d.ended());
    }
}
