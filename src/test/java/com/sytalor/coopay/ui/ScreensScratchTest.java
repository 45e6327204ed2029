package com.sytalor.coopay.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensScratchTest {
    @Test
    public void scratch() throws Exception {
        AppHost.loginByPhone("855", "12345678", "alice123");
        TransactionsNewActivity history = AppHost.start(new Intent(AppHost.app(), TransactionsNewActivity.class));
        AppHost.waitUntil("page", () -> history.transAdapter != null);
        history.findViewById(R.id.titlebar_filter).performClick();
        assertTrue(history.popup.isShowing());
        history.popup.getContentView().findViewById(R.id.ll_topup_records).performClick();
        AppHost.waitUntil("topup", () -> history.transAdapter != null && history.beansArray.size() > 0 && history.beansArray.get(0).getBinType() == 1);
        System.out.println("SCRATCH topup " + history.beansArray.size() + " title " + ((android.widget.TextView) history.findViewById(R.id.batText)).getText());

        MoreGridViewActivity more = AppHost.start(new Intent(AppHost.app(), MoreGridViewActivity.class));
        GridView grid = (GridView) more.findViewById(R.id.gridViewMore);
        System.out.println("SCRATCH more count " + grid.getAdapter().getCount());
        if (grid.getAdapter().getCount() > 0) {
            grid.performItemClick(null, 0, 0);
            System.out.println("SCRATCH more result " + shadowOf(more).getResultIntent().getExtras().keySet());
        }

        SelectLocalCurrencyActivity cur = AppHost.start(new Intent(AppHost.app(), SelectLocalCurrencyActivity.class));
        ListView cl = (ListView) cur.findViewById(R.id.currencyListView);
        android.view.View row = cl.getAdapter().getView(2, null, cl);
        cl.performItemClick(row, 2, 2);
        System.out.println("SCRATCH currency " + shadowOf(cur).getResultIntent().getStringExtra("currency_unit_symbols"));

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MyQRCodeActivity qr = AppHost.start(new Intent(AppHost.app(), MyQRCodeActivity.class));
        qr.findViewById(R.id.titlebar_more).performClick();
        qr.morePopup.getContentView().findViewById(R.id.ll_DropTxt).performClick();
        System.out.println("SCRATCH qr save " + ShadowToast.getTextOfLatestToast() + " " + new java.io.File(android.os.Environment.getExternalStorageDirectory(), "barCodeFile.png").length());
        if (true) return;

        ContactsDatabase.getInstance().clearTable("t_contacts");
        MainContactsListActivity contacts = AppHost.start(new Intent(AppHost.app(), MainContactsListActivity.class));
        AppHost.waitUntil("empty", () -> contacts.findViewById(R.id.noContactsUI).getVisibility() == android.view.View.VISIBLE);
        System.out.println("SCRATCH contacts empty ok");

        PassworgMgrActivity mgr = AppHost.start(new Intent(AppHost.app(), PassworgMgrActivity.class));
        ((android.support.v4.view.ViewPager) mgr.findViewById(R.id.pager)).setCurrentItem(1);
        System.out.println("SCRATCH pager ok");

        SettingActivity setting = AppHost.start(new Intent(AppHost.app(), SettingActivity.class));
        setting.logOut(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil("logout", () -> setting.isFinishing());
        System.out.println("SCRATCH logout " + shadowOf(setting).getResultIntent().getBooleanExtra("finishMainUi", false));
    }
}
