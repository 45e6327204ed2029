/*
 * Calls updateButtonState of the PayPasswordChgFragment after every edit of any field it watches.
 * The fragment decides from all the fields whether OK is enabled.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared by the three pay password fields: every edit re-checks whether OK may be pressed.
 */
class PayPasswordWatcher implements TextWatcher {
	final PayPasswordChgFragment fragment;

	PayPasswordWatcher(PayPasswordChgFragment fragment) {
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
