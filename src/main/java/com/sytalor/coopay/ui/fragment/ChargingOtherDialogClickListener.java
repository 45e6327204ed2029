/*
 * Confirms a cash charge: every button of the dialog it is attached to calls submitCashCharge,
 * since which is not checked.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.DialogInterface;

class ChargingOtherDialogClickListener implements DialogInterface.OnClickListener {

	final ChargingOtherFragment fragment;

	ChargingOtherDialogClickListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.submitCashCharge();

	}
}
