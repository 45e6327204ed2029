/*
 * Handler for BonusOtherFragment that, on message 28, asks the user to turn on GPS if the GPS
 * provider is disabled. Every other message is ignored.
 */
package com.sytalor.coopay.ui.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.sytalor.coopay.R;

	class LocationCheckHandler extends Handler {
		final BonusOtherFragment fragment;

		/**
		 * The no-argument Handler constructor binds to the calling thread's Looper, so the handler
		 * must be created on a thread that has one, such as the main thread.
		 */
		LocationCheckHandler(BonusOtherFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message message) {
			switch(message.what){
				case 28:{
					if (!this.fragment.locationManager.isProviderEnabled("gps")) {
						AlertDialog.Builder builder = this.fragment.createAlertDialogBuilder();
						builder.setTitle(R.string.open_gps_title);
						builder.setMessage(R.string.open_gps_detail);
						builder.setPositiveButton(R.string.btn_ok, new GpsSettingsClickListener(this));
						// A null listener means cancel only dismisses the dialog.
						builder.setNegativeButton(R.string.btn_cancel, null);
						builder.show();
					}
					break;
				}
				default:{
					break;
				}
			}
		}
	}
