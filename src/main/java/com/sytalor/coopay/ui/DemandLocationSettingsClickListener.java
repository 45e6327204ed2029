/*
 * Dialog button listener that opens the system location settings screen, whichever button it is
 * attached to.
 */
package com.sytalor.coopay.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class DemandLocationSettingsClickListener implements DialogInterface.OnClickListener {
		
	DemandLocationSettingsClickListener(GpsStatusHandler h) {
		handler = h;
	}

	final GpsStatusHandler handler;

	@Override
	public void onClick(
			android.content.DialogInterface dialog, int which) {
		// Opens system location settings, started through the handler's activity, which this
		// listener reaches only via the handler.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The dialog and the which argument are ignored, so every attached button does the same
		// thing.
		handler.activity.startActivity(intent);
	};
	
}
