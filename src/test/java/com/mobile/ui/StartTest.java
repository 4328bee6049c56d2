/*
 * Starts the app as the launcher would and checks that the splash screen comes first, then the
 * login screen within three seconds of virtual time, with its version text, empty fields and login
 * button.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.device.Device;

/** The app started as Android starts it: splash, then the login screen with its fields. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesLoginWithItsFields() {
        // With no server base no server address is stored, and with no log stream nothing is
        // printed and no screen pictures are drawn.
        Device d = Device.start(null, null);
        assertEquals("Splash_Acty", d.top().getClass().getSimpleName());
        assertEquals("Login_Acty", d.await("Login_Acty", 3000).getClass().getSimpleName());
        assertEquals("Handy 1.2.0-rc1", d.text("login_version_tv"));
        assertEquals("", d.text("ed_user"));
        assertEquals("", d.text("ed_pwd"));
        assertEquals("Log in", d.text("btn_login"));
        // view throws IllegalStateException when no shown view has this id, so the test fails if
        // the action-bar view is missing.
        d.view("actionbar_right");
    }
}
