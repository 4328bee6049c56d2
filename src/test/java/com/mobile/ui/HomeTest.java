/*
 * Checks Home: each grid entry opens its screen, Back returns to Home, the top-right button opens
 * Settings, and Back twice on Home exits.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.AppTest;

import org.junit.Test;

/** Home_Acty: each menu entry of the profile opens its screen; settings; Back twice leaves. */
public class HomeTest extends AppTest {

    /**
     * The index is the menu type, which is also the grid position, so this order must follow the
     * profile's menu.
     */
    private static final String[] SCREENS = {"Bind_Acty", "ScreenBind_Acty", "UnBind_Acty", "Edit_Acty",
            "Monitor_Acty", "CountryOrigin_Acty", "Overdue_Acty", "ApMac_Acty", "Article_Menu_Acty"};

    @Test
    public void eachEntryOpensItsScreen() {
        signedIn();
        for (int type = 0; type < SCREENS.length; type++) {
            d.item("gridview", type);
            assertEquals(SCREENS[type], screen(d.await(SCREENS[type], 3000)));
            // Back must reach Home again before the next entry is tapped.
            d.back();
            assertEquals("Home_Acty", screen(d.await("Home_Acty", 3000)));
        }
    }

    @Test
    public void topRightOpensSettingsAndBackTwiceLeaves() {
        signedIn().click("actionbar_right");
        assertEquals("Setting_Acty", screen(d.await("Setting_Acty", 3000)));
        d.back();
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 3000)));
        d.back();
        // The first Back on Home only shows a toast and Home stays on top. The second Back ends
        // the app.
        assertEquals("Press back again to exit", d.lastToast());
        assertEquals("Home_Acty", screen(d.top()));
        d.back();
        assertTrue(d.ended());
    }
}
