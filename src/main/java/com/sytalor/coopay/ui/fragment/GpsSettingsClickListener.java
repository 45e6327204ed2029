/*
 * Opens the system location source settings screen when the dialog's positive button is pressed,
 * starting it from the fragment held by the owning LocationCheckHandler.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

	class GpsSettingsClickListener implements DialogInterface.OnClickListener {
		final LocationCheckHandler host;

		GpsSettingsClickListener(LocationCheckHandler handler) {
			super();
			this.host = handler;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
			this.host.fragment.startActivity(intent);
		}
	}
