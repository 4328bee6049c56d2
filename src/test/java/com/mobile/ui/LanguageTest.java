/*
 * Checks language switching from Settings. Choosing a language asks for confirmation. OK stores
 * the language code under "language" and brings the app back in that language: to the login screen
 * from Login, or to a signed-in Home when the switch starts from Home. Cancel keeps the stored
 * value and stays on the language screen.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.AppTest;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Language_Acty (Settings → Language): a confirmed choice is stored and applied. */
public class LanguageTest extends AppTest {

    /**
     * Works from any screen that shows actionbar_right. It is used here from Login and from Home.
     */
    private void openLanguage() {
        d.click("actionbar_right");
        d.await("Setting_Acty", 3000);
        d.click("ll_language");
        assertEquals("Language_Acty", screen(d.await("Language_Acty", 3000)));
    }

    private String language() {
        // Returns "" if no language has been stored.
        return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "language", "");
    }

    @Test
    public void yesStoresAppliesAndReopensLoginInThatLanguage() {
        start();
        openLanguage();
        d.tap("Chinese (Simplified)");
        assertTrue(d.texts(), d.texts().contains("Switch the language? You will return to the login screen."));
        d.tap("OK");
        assertEquals("Login_Acty", screen(d.await("Login_Acty", 3000)));
        // Choosing Chinese stores "cn", and the login button then shows the Chinese text.
        assertEquals("cn", language());
        assertEquals("登录", d.text("btn_login"));
        d.type("ed_user", "clerk").type("ed_pwd", "clerk123").click("btn_login");
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 5000)));
        assertTrue(d.texts(), d.texts().contains("绑定 | 多屏绑定 | 解绑"));
        // on to German from Home: Home and Settings close, the saved user signs in again and the
        // profile shows the menu for that language too
        openLanguage();
        d.tap("德语").tap("确定");
        d.runUntil(() -> d.texts().contains("Bind | Multi-screen Bind | Unbind"), 5000);
        assertEquals("Home_Acty", screen(d.top()));
        assertEquals("de", language());
        // Two presses of Back end the app, which shows that no older Home or Settings screen was
        // left underneath.
        d.back().back();
        assertTrue("the old screens are closed", d.ended());
    }

    @Test
    public void noKeepsTheStoredLanguage() {
        start();
        openLanguage();
        d.tap("Chinese (Simplified)").tap("Cancel");
        // After Cancel the stored value is still "en_us".
        assertEquals("en_us", language());
        assertEquals("Language_Acty", screen(d.top()));
        d.back();
        assertEquals("Settings | Scan server QR code | Language | Server Address | Exit", d.texts());
    }
}
