package com.mobile;

import static org.junit.Assert.assertEquals;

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

    protected static String screen(Object activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }
}
