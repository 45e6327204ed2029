/*
 * Covers the timing and failure rules behind login: the scheduled re-login, what the app's jobs do
 * without a network, and the payment password a login reply can demand. It drives the application
 * singleton's handler directly, moving the looper clock right up to the moment a message falls
 * due. It switches the network off through the connectivity shadow. The last test chains a logout
 * and a second user's login through the screens to check the password dialog and the swap of
 * contacts.
 */
package com.sytalor.coopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.ui.PhoneLogInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the login and main-screen jobs rest on: the timed re-login, the offline branches of
 * AppHandler's jobs, and the new payment password that a login reply can ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private static CooBillApplication app() {
        return CooBillApplication.getInstance();
    }

    /** The login's timeout (minutes) arms a silent re-login 5 s early, which re-arms itself. */
    @Test
    public void timedReLoginRenewsTheSession() {
        AppHost.loginByPhone("855", "12345678", "alice123");
        // Message 3 on the application handler is the pending re-login that this file checks
        // throughout.
        assertTrue(app().getHandler().hasMessages(3));
        // Converts the timeout from minutes to ms and subtracts 5 s. A timeout of 10 gives 600000
        // - 5000 = 595000 ms.
        long early = app().getCacheInfo().getMqttLogInResult().getTimeout() * 60000L - 5000;
        // Stops one second short, so the re-login must not have begun yet.
        AppHost.idleFor(early - 1000);
        assertTrue(app().loginTask == null);
        // The last second brings the message due. The login task then runs on a background thread,
        // so its end is waited for.
        AppHost.idleFor(1000);
        AppHost.waitUntil("re-login", () -> app().loginTask != null
                && app().loginTask.getStatus() == AsyncTask.Status.FINISHED);
        // Runs what the finished task posted back before the state is checked.
        AppHost.idle();
        assertTrue(app().isConnected());
        // A successful re-login arms the next one.
        assertTrue(app().getHandler().hasMessages(3));
    }

    /** Offline, the re-login gives up the connection and the ping job only says so. */
    @Test
    public void offlineReLoginDisconnectsAndPingSaysNetworkUnavailable() {
        AppHost.loginByPhone("855", "12345678", "alice123");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().requestLogin();
        AppHost.idle();
        assertFalse(app().isConnected());
        // Offline, the re-login arms no further re-login.
        assertFalse(app().getHandler().hasMessages(3));
        app().schedulePing();
        // 3.5 s of looper time lets the ping job run and post its toast.
        AppHost.idleFor(3500);
        assertEquals(app().getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * chen's login reply carries resetPassword=1: a new payment password (cmd 6) comes first, and
     * then the contacts of alice, who logged out before, give way to chen's.
     */
    @Test
    public void resetFlagAsksForNewPaymentPassword() {
        MainActivity before = AppHost.loginByPhone("855", "12345678", "alice123");
        ((ListView) before.findViewById(R.id.drawerMenuList)).performItemClick(null, 3, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PhoneLogInActivity login = AppHost.waitForNext(before);
        ((EditText) login.findViewById(R.id.countryCode)).setText("86");
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("chen123");
        login.findViewById(R.id.toLogIn).performClick();
        AppHost.waitUntil("the password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.newPassword) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = (TextView) dialog.findViewById(R.id.btn_ChangePwd);
        ((EditText) dialog.findViewById(R.id.newPassword)).setText("246810");
        ((EditText) dialog.findViewById(R.id.checkPassword)).setText("24681");
        // While the check entry is shorter than the new password, the confirm button stays
        // disabled.
        assertFalse(confirm.isEnabled());
        ((EditText) dialog.findViewById(R.id.checkPassword)).setText("246811");
        confirm.performClick();
        // With equal length but different digits, the click gives the mismatch toast instead of
        // submitting.
        assertEquals(login.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.checkPassword)).setText("246810");
        confirm.performClick();
        // Only matching entries submit, and the login then goes on to the main screen.
        MainActivity main = AppHost.waitForNext(login);
        assertFalse(dialog.isShowing());
        assertEquals(login.getString(R.string.hint_to_set_paypwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals("chen", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        // A contact that the earlier user's login stored must be gone after the second user's
        // login.
        Cursor alices = ContactsDatabase.getInstance().query("select * from t_contacts where alias = ?", new String[] { "bob" });
        assertEquals(0, alices.getCount());
        alices.close();
    }
}
