/*
 * Handles messages posted for the charging fragment. Only message 28 is acted on, and only while
 * the GPS provider is disabled, by showing a dialog that offers to open location settings. Cancel
 * just dismisses the dialog, and other message codes are ignored.
 */
package com.sytalor.coopay.ui.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.sytalor.coopay.R;

class ChargingOtherHandler extends Handler {
	final ChargingOtherFragment fragment;
	ChargingOtherHandler(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 28:
				if (!this.fragment.locationManager.isProviderEnabled("gps")) {
					AlertDialog.Builder builder = this.fragment.createAlertDialogBuilder();
					builder.setTitle(R.string.open_gps_title);
					builder.setMessage(R.string.open_gps_detail);
					builder.setPositiveButton(R.string.btn_ok, new ChargingOtherGpsDialogListener(this));
					builder.setNegativeButton(R.string.btn_cancel, null);
					builder.show();
				}
				break;
		}
	}
}
