package com.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.bean.GoodsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.device.Device;
import stub.server.EslServer;

/**
 * Base of the tests that run the app from its start against the ESL server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected EslServer server;
    protected Device d;

    @Before
    public void startServer() throws Exception {
        server = EslServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and waits for the login screen. */
    protected Device start() {
        d = Device.start(server.baseUrl(), null);
        d.await("Login_Acty", 3000);
        return d;
    }

    /** Starts the app and signs in as the one-store user: the home screen. */
    protected Device signedIn() {
        start();
        d.type("ed_user", "clerk").type("ed_pwd", "clerk123").click("btn_login");
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 5000)));
        return d;
    }

    /** Opens a screen from the home menu by its entry's text and waits for it. */
    protected Device open(String entry, String screen) {
        d.tap(entry);
        assertEquals(screen, screen(d.await(screen, 3000)));
        return d;
    }

    /**
     * Scrolls a goods list so its rows are recycled, then taps each visible row's EAN area: a row
     * with a short EAN must still show its own.
     */
    protected void tapScrolledRowsShowTheirOwnEan(ListView list, int eanView) {
        for (int k = 0; k < 20; k++) list.scrollListBy(100);
        d.run(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            row.findViewById(R.id.more_clean_ll).performClick();
            String ean = ((GoodsBean) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getEan();
            String shown = ((TextView) row.findViewById(eanView)).getText().toString();
            assertTrue(shown, ean.length() > 24 || shown.equals(ean));
        }
    }

    protected static String screen(Object activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }
}
