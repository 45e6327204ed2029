/*
 * Walks through every screen the app reaches after login and saves a numbered screenshot of each.
 * Through AppHost it sets the device id, launches, moves between the two login screens and logs
 * in. It then runs the services the app asked for, so the MQTT subscription can complete. Each
 * main-grid cell and the first three drawer entries are opened in turn by visit, which swallows
 * failures so one broken screen does not end the tour. The fourth drawer entry opens a confirm
 * dialog whose positive button logs out.
 */
package com.sytalor.coopay;

import static com.sytalor.coopay.AppHost.next;
import static com.sytalor.coopay.AppHost.screenshot;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.sytalor.coopay.ui.OtherLogInActivity;
import com.sytalor.coopay.ui.PhoneLogInActivity;
import com.sytalor.util.PrefsHelper;
import com.sytalor.widget.drag.adapter.DragAdapter;

import org.eclipse.paho.android.service.MqttService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app from its manifest against the stand-in server, logs in as alice
 * (stubs/server/data.json), opens every function of the main grid and the side menu, logs out, and
 * saves each screen it reaches as target/screens/NN-name.png. Run with: mvn -B test -Dtest=AppTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {
    /**
     * Incremented before each shot, so files are numbered from 01 in the order they were taken.
     */
    private int count = 0;

    private void shot(Activity a, String name) {
        // %02d pads to two digits, so the fifth shot is saved as "05-" followed by its name.
        screenshot(a.getWindow().getDecorView(), String.format("%02d-%s", ++count, name));
    }

    /** Opens what the tap asked for, waits for its first reply, saves it, and goes back. */
    private void visit(Activity from, String name) {
        try {
            Activity screen = next(from);
            // Three seconds of looper time lets the screen's delayed messages and first reply land
            // before the picture.
            AppHost.idleFor(3000);
            shot(screen, name);
            // finish followed by idle returns to the calling screen, so the next tap starts from
            // there.
            screen.finish();
            AppHost.idle();
        } catch (Throwable e) {
            // The error is printed and swallowed, and the tour goes on. A number is used up only
            // if shot was reached.
            System.err.println("AppTour: screen " + name + " failed: " + e);
        }
    }

    /** Runs the services the app started, as the device does (Paho's MqttService is bound to). */
    private static void runStartedServices() {
        Application app = (Application) AppHost.app();
        Intent intent;
        // Drains the queue of started-service intents, taking each one once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                // startCommand gets flags 0 and start id 1, as on a first start.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void tour() {
        AppHost.device("c0a1b2c3d4e5f607");
        PhoneLogInActivity login = next(AppHost.launch());
        shot(login, "login-phone");
        login.otherLoginMethord(null);
        OtherLogInActivity other = next(login);
        shot(other, "login-user-name");
        other.otherLoginMethord(null);
        login = next(other);

        ((EditText) login.findViewById(R.id.countryCode)).setText("855");
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("12345678");
        ((EditText) login.findViewById(R.id.password)).setText("alice123");
        shot(login, "login-filled");
        login.findViewById(R.id.toLogIn).performClick();
        MainActivity main = AppHost.waitForNext(login);
        // Without this, the services the app started would never run, and the subscription status
        // below would never change.
        runStartedServices();
        // Waits until the stored status reads 2, the value CoreJobsTest expects the main screen to
        // paint green.
        AppHost.waitUntil("the MQTT subscription", () -> Integer.valueOf(2).equals(
                PrefsHelper.getInstance(main).get("mqttRegisteredStatus", 0)));
        shot(main, "main");

        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cell's text is read before the click and used to name the screenshot. The cast
            // assumes the grid's adapter is a DragAdapter.
            String name = ((DragAdapter) grid.getAdapter()).getItemStatus(i).getItem().itemTxt;
            // Position and id are both i, and no view is passed.
            grid.performItemClick(null, i, i);
            visit(main, "grid-" + name);
        }

        main.findViewById(R.id.title_icon).performClick();
        AppHost.idleFor(1000);
        shot(main, "drawer");
        ListView menu = (ListView) main.findViewById(R.id.drawerMenuList);
        // Labels exist only for the first three entries; index 3 is handled separately below as
        // logout.
        String[] items = { "language", "password", "version" };
        for (int i = 0; i < items.length; i++) {
            menu.performItemClick(null, i, i);
            visit(main, "menu-" + items[i]);
        }
        menu.performItemClick(null, 3, 3);
        AppHost.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog has its own window, so it is drawn from its own decor view and numbered here
        // directly, because shot takes an activity.
        screenshot(confirm.getWindow().getDecorView(), String.format("%02d-logout-confirm", ++count));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once logout completes, the main screen starts another screen, which becomes the last
        // shot.
        shot(AppHost.waitForNext(main), "after-logout");
    }
}
