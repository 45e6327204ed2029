/*
 * Turns a tap on the main grid into navigation. onItemClick first calls the activity's
 * cancelDragMode, and only when that returns false does openFunction read the tapped item's
 * function tag through the grid's DragAdapter and start the matching screen. Setting and More are
 * started for a result with two different request codes, so their replies come back to
 * MainActivity.
 */
package com.sytalor.coopay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.item.MainGridViewItem;
import com.sytalor.coopay.ui.BalanceActivity;
import com.sytalor.coopay.ui.BuyBonusActivity;
import com.sytalor.coopay.ui.ChargingActivity;
import com.sytalor.coopay.ui.CooBillTransferActivity;
import com.sytalor.coopay.ui.DemandActivity;
import com.sytalor.coopay.ui.MainContactsListActivity;
import com.sytalor.coopay.ui.MoreGridViewActivity;
import com.sytalor.coopay.ui.MyQRCodeActivity;
import com.sytalor.coopay.ui.SettingActivity;
import com.sytalor.coopay.ui.TransactionsNewActivity;
import com.sytalor.widget.drag.adapter.DragAdapter;

class MainGridItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainGridItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    private void openFunction(int position) {
        // With no grid, the tap does nothing.
        if (activity.dragGrid != null) {
            // The cast assumes the grid's adapter is a DragAdapter; any other adapter would throw
            // a ClassCastException here.
            DragAdapter adapter = (DragAdapter) activity.dragGrid.getAdapter();
            // The clicked position is used directly as the adapter index, so it must match the
            // adapter's own item order.
            MainGridViewItem item = adapter.getItemStatus(position).getItem();
            switch (item.getFunctionTag()) {
            // Balance query is the only entry gated on a network check; if checkNetworkAvailable
            // returns false, no screen opens.
            case BanlanceQuery:
                if (activity.checkNetworkAvailable())
                    activity.startActivity(new Intent(activity, BalanceActivity.class));
                break;
            case BuyBonus:
                activity.startActivity(new Intent(activity, BuyBonusActivity.class));
                break;
            case Charging:
                activity.startActivity(new Intent(activity, ChargingActivity.class));
                break;
            case CooBillTransfer:
                activity.startActivity(new Intent(activity, CooBillTransferActivity.class));
                break;
            case Demand:
                activity.startActivity(new Intent(activity, DemandActivity.class));
                break;
            // Setting uses finishRequestCode and More uses itemRequestCode, so the returned
            // request code tells which of the two screens answered.
            case Setting:
                activity.startActivityForResult(new Intent(activity, SettingActivity.class), MainActivity.finishRequestCode);
                break;
            case More:
                activity.startActivityForResult(new Intent(activity, MoreGridViewActivity.class), MainActivity.itemRequestCode);
                break;
            case QRCode:
                // Building the intent with setClass starts the same screen as the one-step
                // constructor used in the other cases.
                Intent intent = new Intent();
                intent.setClass(activity, MyQRCodeActivity.class);
                activity.startActivity(intent);
                break;
            case Contacts:
                activity.startActivity(new Intent(activity, MainContactsListActivity.class));
                break;
            case DetailTransactions:
                activity.startActivity(new Intent(activity, TransactionsNewActivity.class));
                // A function tag with no case here falls out of the switch and the tap has no
                // effect.
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When cancelDragMode returns true, the tap only ends drag mode and no screen opens.
        if (!activity.cancelDragMode()) {
            openFunction(position);
        }
    }
}
