/*
 * Handles messages for DemandActivity; message 28 checks whether the GPS provider is on and, if it
 * is off, asks the user to open the location settings.
 */
package com.sytalor.coopay.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.sytalor.coopay.R;

class GpsStatusHandler extends Handler {

	GpsStatusHandler(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 28:
			if (!activity.locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				AlertDialog.Builder alertBuilder = activity.createAlertDialogBuilder();
				alertBuilder.setTitle(R.string.open_gps_title);
				alertBuilder.setMessage(R.string.open_gps_detail);
				// OK passes this handler to DemandLocationSettingsClickListener; Cancel has no
				// listener and only dismisses. No dialog appears when GPS is already enabled.
				alertBuilder.setPositiveButton(R.string.btn_ok,
						new DemandLocationSettingsClickListener(this));
				alertBuilder.setNegativeButton(R.string.btn_cancel, null);
				alertBuilder.show();
			}
			break;
		default:
			break;
		}
	}
}
