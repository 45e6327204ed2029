package com.sytalor.coopay;

import static com.sytalor.coopay.AppHost.next;
import static com.sytalor.coopay.AppHost.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.sytalor.coopay.ui.PhoneLogInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app from its manifest against the stand-in server, logs in as alice from
 * stubs/server/data.json and saves each screen it reaches as target/screens/NN-name.png.
 * Run with: mvn -B test -Dtest=AppTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

    private static void shot(Activity a, String name) {
        screenshot(a.getWindow().getDecorView(), name);
    }

    @Test
    public void tour() {
        AppHost.pointAtStandIn();
        PhoneLogInActivity login = next(AppHost.launch());
        shot(login, "01-login-phone");

        Activity other = login;
        login.otherLoginMethord(null);
        other = next(login);
        shot(other, "02-login-user-name");
        ((com.sytalor.coopay.ui.OtherLogInActivity) other).otherLoginMethord(null);
        login = next(other);

        ((EditText) login.findViewById(R.id.countryCode)).setText("855");
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("12345678");
        ((EditText) login.findViewById(R.id.password)).setText("alice123");
        shot(login, "03-login-filled");
        login.findViewById(R.id.toLogIn).performClick();
        MainActivity main = AppHost.waitForNext(login);
        shot(main, "04-main");

        main.findViewById(R.id.title_icon).performClick();
        AppHost.idle();
        shot(main, "05-drawer");

        ListView menu = (ListView) main.findViewById(R.id.drawerMenuList);
        menu.performItemClick(null, 3, 3);
        AppHost.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        screenshot(confirm.getWindow().getDecorView(), "06-logout-confirm");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity back = AppHost.waitForNext(main);
        shot(back, "07-after-logout");
    }
}
