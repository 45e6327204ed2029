/*
 * Helpers for the money-screen tests that drive the UI as a user would, waiting through AppHost
 * until results appear. balanceScreen and balances open the balance screen and parse its three
 * amounts. page, type and payee fill in a tab, and press and focus trigger an action and return
 * the toast that follows. contactTag reads back what a screen has saved to the contacts table.
 * press records each confirmation it accepts in the shared static lastConfirm, which keeps that
 * text until the next accepted confirmation.
 */
package com.sytalor.coopay.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.widget.UserInfoLinearLayout;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

/**
 * What a user does on the money screens, for the tests: reads the balance screen, fills a tab of a
 * tabbed screen, presses a button (and OK in its confirmation) and reads the toast that follows.
 */
final class Money {
    /** The message of the last confirmation that press() accepted. */
    static String lastConfirm;

    private Money() {
    }

    /** The balance screen's basic, top-up and bonus amounts. */
    static BalanceActivity balanceScreen() {
        BalanceActivity b = AppHost.start(new Intent(AppHost.app(), BalanceActivity.class));
        // Waits for the balance layout to be shown before any amount field is read.
        AppHost.waitUntil("the balances", () -> b.layoutBalance.getVisibility() == View.VISIBLE);
        return b;
    }

    static BigDecimal[] balances() {
        BalanceActivity b = balanceScreen();
        // Order: basic, top-up, bonus.
        return new BigDecimal[] { amount(b.tvBasicAccount), amount(b.tvTopupAccount), amount(b.tvBonusAccount) };
    }

    static BigDecimal amount(TextView t) {
        // Keeps only digits and dots, so "$1,234.50" gives 1234.50. A minus sign is dropped too,
        // and text with no digits makes BigDecimal throw NumberFormatException.
        return new BigDecimal(t.getText().toString().replaceAll("[^0-9.]", ""));
    }

    /** Shows tab `index` of a tabbed screen and returns its view. */
    static View page(android.app.Activity host, List<Fragment> fragments, int index) {
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(index);
        // Idling lets the pager create the chosen fragment, whose view would otherwise not exist
        // yet.
        AppHost.idle();
        return fragments.get(index).getView();
    }

    static EditText type(View root, int id, String text) {
        EditText e = (EditText) root.findViewById(id);
        e.setText(text);
        return e;
    }

    /** Types the payee's country code and number, then moves to the name, which looks it up. */
    static UserInfoLinearLayout payee(View root, int layoutId, String cc, String number) {
        UserInfoLinearLayout who = (UserInfoLinearLayout) root.findViewById(layoutId);
        who.getCountryCodeView().setText(cc);
        // Focus moves to the number before it is typed and then to the name field; leaving the
        // number field starts the lookup, so the wait is for the name to be filled.
        who.getPhoneNumView().requestFocus();
        who.getPhoneNumView().setText(number);
        who.getUserNameView().requestFocus();
        AppHost.waitUntil("the payee's name", () -> who.getUserNameView().length() > 0);
        return who;
    }

    /** Presses the button, OK in the confirmation if one opens, and returns the toast shown then. */
    static String press(View root, int buttonId) {
        // Both shadows are reset so that a toast or dialog from an earlier step is not taken for
        // this press's.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        root.findViewById(buttonId).performClick();
        AppHost.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing counts; a press that opens no confirmation goes
        // straight to waiting for the toast.
        if (confirm != null && confirm.isShowing()) {
            lastConfirm = org.robolectric.Shadows.shadowOf(confirm).getMessage().toString();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppHost.waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Moves the focus from the password to the field and returns the toast shown then. */
    static String focus(View root, int id) {
        ShadowToast.reset();
        // Focusing the password field first makes the next requestFocus a real focus change, even
        // if the target field already had focus.
        root.findViewById(R.id.et_password).requestFocus();
        root.findViewById(id).requestFocus();
        AppHost.waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The tag under which the account is saved in the contacts, or -1. */
    static int contactTag(String account) {
        Cursor c = ContactsDatabase.getInstance().query(
                "select tag from t_contacts where coopay_account = ? order by id desc", new String[] { account });
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    static BigDecimal usd(String s) {
        return new BigDecimal(s);
    }
}
