/*
 * Used as a dialog button handler in ShakeActivity to open the system location source settings
 * screen; the pressed button index is not checked.
 */
package com.sytalor.coopay.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final ShakeActivity activity;

    LocationSettingsClickListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }
}
