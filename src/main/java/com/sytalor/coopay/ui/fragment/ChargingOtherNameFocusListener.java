/*
 * Starts an account check of the top-up for another account when the user-name field gains focus.
 * checkAccount runs when a phone number is typed and one of three things holds: the name is empty,
 * no pendingNumber is recorded, or the recorded number differs from the current full number,
 * ignoring case.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;

import com.sytalor.format.StringUtils;

class ChargingOtherNameFocusListener implements View.OnFocusChangeListener {

	final ChargingOtherFragment fragment;

	ChargingOtherNameFocusListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// All three branches need a typed phone number. An empty number never triggers a
			// check.
			if (fragment.userNameInput.getText().toString().isEmpty()
					&& !fragment.phoneNumEdit.getText().toString().isEmpty()) {
				fragment.checkAccount();
			} else if (fragment.pendingNumber == null
					&& !fragment.phoneNumEdit.getText().toString().isEmpty()) {
				fragment.checkAccount();
			} else if (fragment.pendingNumber != null
					&& !fragment.phoneNumEdit.getText().toString().isEmpty()
					&& !fragment.pendingNumber
							.equalsIgnoreCase("00" + StringUtils.stripSeparators(
									fragment.countryCodeInput.getText().toString())
									+ fragment.userInfoLayout.getPhoneNumber())) {
				// The full number is "00", the stripped country code, then the phone number. Code
				// "86" and phone "1234567" give "00861234567", and a pendingNumber equal to that
				// skips the check.
				fragment.checkAccount();
			}
		}
	}
}
