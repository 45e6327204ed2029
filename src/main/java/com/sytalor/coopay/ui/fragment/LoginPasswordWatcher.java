/*
 * Calls updateButtonState of the LoginPasswordChgFragment after every edit of any field it
 * watches. The fragment itself decides from all the fields whether OK is enabled.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared by the three login password fields: every edit re-checks whether OK may be pressed.
 */
class LoginPasswordWatcher implements TextWatcher {
	final LoginPasswordChgFragment fragment;

	LoginPasswordWatcher(LoginPasswordChgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after the change is applied, so the fragment reads the new text.
		fragment.updateButtonState();
	}
}
