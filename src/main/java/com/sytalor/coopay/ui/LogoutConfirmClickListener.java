/*
 * Dialog button listener whose only job is to run SettingActivity.startLogout.
 */
package com.sytalor.coopay.ui;

import android.content.DialogInterface;

/**
 * Starts the logout, whichever button was pressed, because which is ignored.
 */
class LogoutConfirmClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutConfirmClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog itself is not touched here.
        activity.startLogout();
    }
}
