/*
 * Checks the app's start-up, login and main-screen jobs end to end against the test server.
 * AppHost launches activities, logs in and waits for replies. Results are read through the
 * application singleton, its shared preferences, the contacts database, and Robolectric shadows of
 * toasts, dialogs and started services and activities. A screen started for a result gets its
 * result passed back by returnResult, because Robolectric does not route results between
 * activities by itself.
 */
package com.sytalor.coopay;

import static com.sytalor.coopay.AppHost.next;
import static com.sytalor.coopay.AppHost.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.coopay.ui.OtherLogInActivity;
import com.sytalor.coopay.ui.PhoneLogInActivity;
import com.sytalor.util.PrefsHelper;
import com.sytalor.widget.drag.adapter.DragAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start-up, login and main-screen jobs, run against the stand-in server (stubs/server) with
 * its users (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    /**
     * Returns the app's own Application subclass, so its session methods can be called directly.
     */
    private static CooBillApplication app() {
        return CooBillApplication.getInstance();
    }

    private static String lastStartedServiceAction() {
        // Drains every started-service intent and keeps only the last, so earlier starts in the
        // test do not matter. Returns null when nothing was started.
        Intent i, last = null;
        while ((i = shadowOf(app()).getNextStartedService()) != null)
            last = i;
        return last == null ? null : last.getAction();
    }

    private static List<String> gridNames(DragAdapter adapter) {
        List<String> names = new ArrayList<String>();
        // Names follow the adapter's order, so two lists compare position by position.
        for (MainGridViewItemStatus s : adapter.getItems())
            names.add(s.getItem().itemTxt);
        return names;
    }

    /** Hands the result of a screen started for result back to the screen that asked for it. */
    private static void returnResult(Activity from, ShadowActivity.IntentForResult request, Activity child) {
        // Delivers the child's result code and data as the framework would, keyed by the original
        // request intent so the caller's onActivityResult sees the matching request.
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    @Test
    public void coldStartShowsPhoneLogin() {
        Activity launcher = AppHost.launch();
        // The launcher is the main screen. With nobody logged in, it finishes at once and hands
        // over to the phone login.
        assertTrue(launcher instanceof MainActivity);
        assertTrue(launcher.isFinishing());
        assertTrue(next(launcher) instanceof PhoneLogInActivity);
    }

    @Test
    public void phoneLoginReachesMainScreen() {
        MainActivity main = AppHost.loginByPhone("855", "12345678", "alice123");
        assertFalse(main.isFinishing());
        assertTrue(app().isConnected());
        assertEquals("alice", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        // The stored number is the country code followed by the number: "855" + "12345678" gives
        // "85512345678".
        assertEquals("85512345678", app().getCacheInfo().getMqttLogInResult().getUserInfo().getMainTelno());
        assertEquals("alice123", app().getCacheInfo().getPlaintextPasswrod());
        // first login: the contact lists (cmd 23) land in t_contacts, transfers tag 0, rewards tag 2
        Cursor contacts = ContactsDatabase.getInstance().query(
                "select tag from t_contacts where alias = ? or alias = ? order by alias", new String[] { "bob", "dara" });
        // Ordering by alias fixes the row order, so the first tag belongs to the first alias and
        // the second tag to the second.
        assertEquals(2, contacts.getCount());
        contacts.moveToFirst();
        assertEquals(0, contacts.getInt(0));
        contacts.moveToNext();
        assertEquals(2, contacts.getInt(0));
        contacts.close();
        // The last service start after login must carry the MQTT start action.
        assertEquals("COM.COOBILL.MQTT.START", lastStartedServiceAction());
        // the MQTT receiver writes the status; the main screen paints it (2 = subscribed)
        PrefsHelper.getInstance(app()).put("mqttRegisteredStatus", 2);
        assertEquals(Color.GREEN, ((ColorDrawable) main.findViewById(R.id.mqttIndictor).getBackground()).getColor());
        // the language notice (cmd 27) is sent until the server takes it
        assertTrue(app().getSharedPreferences("coobill_client", 0).getBoolean("haveNotified", false));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsGiveTheirMessages() {
        AppHost.pointAtStandIn();
        PhoneLogInActivity login = next(AppHost.launch());
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("");
        login.toForgotPassword(null);
        assertEquals(login.getString(R.string.pls_into_correct_NO_on_loginUI), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("12345678");
        // With a number but no password yet, the login button stays disabled.
        assertFalse(login.findViewById(R.id.toLogIn).isEnabled());

        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.toLogIn).performClick();
        AppHost.waitUntil("login failure", () -> login.getString(R.string.login_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves the app disconnected and starts no screen.
        assertFalse(app().isConnected());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** erin lives on the second server: the first answers 99 with the list, and the retry logs in. */
    @Test
    public void userNameLoginRetriesTheServerList() {
        AppHost.pointAtStandIn();
        PhoneLogInActivity phone = next(AppHost.launch());
        phone.otherLoginMethord(null);
        OtherLogInActivity login = next(phone);
        ((EditText) login.findViewById(R.id.et_userNameOrUid)).setText("erin");
        ((EditText) login.findViewById(R.id.et_password)).setText("erin123");
        login.findViewById(R.id.toLogIn).performClick();
        MainActivity main = waitForNext(login);
        assertEquals("erin", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        // After the retry, the stored server is the second one, read from a system property in the
        // same way as AppHost.DOMAIN.
        assertEquals(System.getProperty("coopay.server2", "localhost:8444"),
                app().getSharedPreferences("coobill_client", 0).getString("domainPath", null));
    }

    @Test
    public void logOutFromDrawerAndFromSettingsReturnsToLogin() {
        MainActivity main = AppHost.loginByPhone("855", "87654321", "bob123");
        ((ListView) main.findViewById(R.id.drawerMenuList)).performItemClick(null, 3, 3);
        // Drawer item 3 asks for confirmation, and the positive button logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitForNext(main) instanceof PhoneLogInActivity);
        assertTrue(main.isFinishing());
        assertFalse(app().isConnected());
        // Logging out clears the stored plaintext password.
        assertNull(app().getCacheInfo().getPlaintextPasswrod());
        assertEquals("COM.COOBILL.MQTT.STOP", lastStartedServiceAction());

        // A second login shows that the first logout left the app able to log in again.
        main = AppHost.loginByPhone("855", "87654321", "bob123");
        DragAdapter grid = (DragAdapter) main.dragGrid.getAdapter();
        // The position is found by name, so the test holds whatever the grid order is.
        main.dragGrid.performItemClick(null, gridNames(grid).indexOf("setting"), 0);
        // peek leaves the request queued so next can still start settings, and the request is kept
        // to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        Activity settings = next(main);
        ((com.sytalor.coopay.ui.SettingActivity) settings).logOut(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settings closes only after the logout completes, which may need a network round trip.
        AppHost.waitUntil("settings to close", settings::isFinishing);
        // Passing the result back is what makes the main screen finish and start the login screen.
        returnResult(main, request, settings);
        assertTrue(main.isFinishing());
        assertTrue(next(main) instanceof PhoneLogInActivity);
        assertFalse(app().isConnected());
    }

    /** A drop reorders the grid, the order outlives the screen, and More puts a removed cell back. */
    @Test
    public void gridOrderIsKeptAndMoreAddsAnItem() {
        MainActivity main = AppHost.loginByPhone("855", "10203040", "dara123");
        DragAdapter grid = (DragAdapter) main.dragGrid.getAdapter();
        // Swaps cells 2 and 4, as a drop would.
        grid.exchange(2, 4);
        // The name is taken before deletion, because the delete removes it from the list.
        String removed = gridNames(grid).get(3);
        // getView builds the view for cell 3 so that its delete button can be clicked directly.
        grid.getView(3, null, main.dragGrid).findViewById(R.id.btnDel).performClick();
        List<String> order = gridNames(grid);
        // Pausing must save the order, because the new instance below is expected to show the same
        // list.
        AppHost.pause(main);

        // A second instance, built from scratch, must read the saved order back.
        MainActivity again = AppHost.start(new Intent(main, MainActivity.class));
        DragAdapter grid2 = (DragAdapter) again.dragGrid.getAdapter();
        assertEquals(order, gridNames(grid2));

        // The last cell is the More entry.
        again.dragGrid.performItemClick(null, grid2.getCount() - 1, 0);
        ShadowActivity.IntentForResult request = shadowOf(again).peekNextStartedActivityForResult();
        Activity more = next(again);
        GridView others = (GridView) more.findViewById(R.id.gridViewMore);
        // Picks the last cell More offers, which is expected to be the removed one.
        others.performItemClick(null, others.getCount() - 1, 0);
        returnResult(again, request, more);
        List<String> expected = new ArrayList<String>(order);
        // The restored cell goes just before the last cell. With an order of 8 names, it is
        // inserted at index 7, and More moves to index 8.
        expected.add(order.size() - 1, removed);
        assertEquals(expected, gridNames(grid2));
    }

    /** A grid stored with no list of the other cells still puts a removed cell in More. */
    @Test
    public void removedCellGoesToMoreWhenNoOtherCellsAreStored() {
        MainActivity first = AppHost.loginByPhone("855", "10203040", "dara123");
        // An empty string replaces the stored list of other cells, so More can only hold what a
        // removal puts there.
        PrefsHelper.getInstance(app()).putString("otherChannel", "");
        MainActivity main = AppHost.start(new Intent(first, MainActivity.class));
        DragAdapter grid = (DragAdapter) main.dragGrid.getAdapter();
        String removed = gridNames(grid).get(3);
        grid.getView(3, null, main.dragGrid).findViewById(R.id.btnDel).performClick();
        main.dragGrid.performItemClick(null, grid.getCount() - 1, 0);
        GridView others = (GridView) next(main).findViewById(R.id.gridViewMore);
        // More offers exactly one cell: the one just removed.
        assertEquals(1, others.getCount());
        assertEquals(removed, ((MainGridViewItemStatus) others.getAdapter().getItem(0)).getItem().itemTxt);
    }
}
