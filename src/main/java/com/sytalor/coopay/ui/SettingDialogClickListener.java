package com.sytalor.coopay.ui;

import android.content.DialogInterface;

/**
 * Starts a sync, whichever button was pressed, because which is ignored.
 */
class SettingDialogClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startSync();
    }
}
