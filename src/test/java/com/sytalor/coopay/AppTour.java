package com.sytalor.coopay;

import static com.sytalor.coopay.AppHost.next;
import static com.sytalor.coopay.AppHost.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.sytalor.coopay.ui.OtherLogInActivity;
import com.sytalor.coopay.ui.PhoneLogInActivity;
import com.sytalor.widget.drag.adapter.DragAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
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
    private int count = 0;

    private void shot(Activity a, String name) {
        screenshot(a.getWindow().getDecorView(), String.format("%02d-%s", ++count, name));
    }

    /** Opens what the tap asked for, waits for its first reply, saves it, and goes back. */
    private void visit(Activity from, String name) {
        try {
            Activity screen = next(from);
            AppHost.idleFor(3000);
            shot(screen, name);
            screen.finish();
            AppHost.idle();
        } catch (Throwable e) {
            System.err.println("AppTour: screen " + name + " failed: " + e);
        }
    }

    @Test
    public void tour() {
        AppHost.pointAtStandIn();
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
        AppHost.idleFor(1000);
        shot(main, "main");

        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((DragAdapter) grid.getAdapter()).getItemStatus(i).getItem().itemTxt;
            grid.performItemClick(null, i, i);
            visit(main, "grid-" + name);
        }

        main.findViewById(R.id.title_icon).performClick();
        AppHost.idleFor(1000);
        shot(main, "drawer");
        ListView menu = (ListView) main.findViewById(R.id.drawerMenuList);
        String[] items = { "language", "password", "version" };
        for (int i = 0; i < items.length; i++) {
            menu.performItemClick(null, i, i);
            visit(main, "menu-" + items[i]);
        }
        menu.performItemClick(null, 3, 3);
        AppHost.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        screenshot(confirm.getWindow().getDecorView(), String.format("%02d-logout-confirm", ++count));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shot(AppHost.waitForNext(main), "after-logout");
    }
}
