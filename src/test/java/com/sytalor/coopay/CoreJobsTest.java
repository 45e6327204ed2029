package com.sytalor.coopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytalor.coopay.ui.PhoneLogInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start-up, login and main-screen jobs, run against the stand-in server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Test
    public void coldStartShowsPhoneLogin() {
        Activity launcher = AppHost.launch();
        assertTrue(launcher instanceof MainActivity);
        assertTrue(launcher.isFinishing());
        assertTrue(AppHost.next(launcher) instanceof PhoneLogInActivity);
    }

    @Test
    public void phoneLoginReachesMainScreen() {
        MainActivity main = AppHost.loginByPhone("855", "12345678", "alice123");
        assertFalse(main.isFinishing());
        assertTrue(CooBillApplication.getInstance().isConnected());
    }
}
