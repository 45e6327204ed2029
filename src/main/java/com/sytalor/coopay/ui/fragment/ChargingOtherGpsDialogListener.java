/*
 * Handles the positive button of the GPS prompt built by ChargingOtherHandler by opening the
 * system location settings screen from the handler's fragment.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.DialogInterface;

class ChargingOtherGpsDialogListener implements DialogInterface.OnClickListener {
	final ChargingOtherHandler handler;
	ChargingOtherGpsDialogListener(ChargingOtherHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		android.content.Intent settingIntent = new android.content.Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		this.handler.fragment.startActivity(settingIntent);
	}
}
