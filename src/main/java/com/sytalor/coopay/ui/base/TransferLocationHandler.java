/*
 * Handler for the GPS prompt. Only a message whose what is 28 is handled, and the dialog appears
 * only if the GPS provider is disabled when that message is processed. OK opens the settings
 * through TransferGpsDialogListener, and Cancel has no listener, so it only closes the dialog.
 */
package com.sytalor.coopay.ui.base;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.sytalor.coopay.R;

/**
 * Message 28, posted when the keypad opens: offers to open the location settings while GPS is off.
 */
class TransferLocationHandler extends Handler {
    final TransferBaseFragment fragment;

    /**
     * The implicit no-argument Handler constructor binds this handler to the looper of the thread
     * that creates it, so messages are handled on that thread.
     */
    TransferLocationHandler(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 28 && !fragment.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = fragment.createAlertDialogBuilder();
            builder.setTitle(R.string.open_gps_title);
            builder.setMessage(R.string.open_gps_detail);
            builder.setPositiveButton(R.string.btn_ok, new TransferGpsDialogListener(fragment));
            builder.setNegativeButton(R.string.btn_cancel, null);
            builder.show();
        }
    }
}
