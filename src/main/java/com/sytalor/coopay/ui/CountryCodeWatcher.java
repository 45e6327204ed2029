/*
 * Attached to PhoneLogInActivity's country code field, it acts only after each edit, passing the
 * whole current text.
 */
package com.sytalor.coopay.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the flag and name of the typed country code, and updates the login button.
 */
class CountryCodeWatcher implements TextWatcher {
	final PhoneLogInActivity activity;

	CountryCodeWatcher(PhoneLogInActivity ac) {
		activity = ac;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both calls run on every change, including when the field is cleared; null goes as the
		// second argument.
		activity.updateCountryInfo(s.toString(), null);
		activity.updateLogInButton();
	}
}
