/*
 * Attached to PhoneLogInActivity's input fields, it re-runs updateLogInButton after every edit;
 * the other two hooks do nothing.
 */
package com.sytalor.coopay.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the login button enabled only while every login field holds text.
 */
class PhoneInputWatcher implements TextWatcher {
	final PhoneLogInActivity activity;

	PhoneInputWatcher(PhoneLogInActivity ac) {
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
		// The edited text is not read; the activity checks its own fields.
		activity.updateLogInButton();
	}
}
