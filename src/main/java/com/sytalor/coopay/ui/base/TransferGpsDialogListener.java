/*
 * Positive button of the dialog that TransferLocationHandler builds. It starts the system location
 * settings screen from the fragment and ignores the dialog and which button was pressed.
 */
package com.sytalor.coopay.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK of the GPS prompt: opens the system location settings.
 */
class TransferGpsDialogListener implements DialogInterface.OnClickListener {
    final TransferBaseFragment fragment;

    TransferGpsDialogListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
