/*
 * Watches the two payment password inputs and enables the confirm button only while both hold
 * exactly six characters; only afterTextChanged does any work.
 */
package com.sytalor.coopay.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

class PhoneLogInPasswordWatcher implements TextWatcher {
	final PhoneLogInActivity activity;
	final EditText firstInput;
	final EditText secondInput;
	final Button confirmButton;

	PhoneLogInPasswordWatcher(PhoneLogInActivity ac, EditText first, EditText second, Button button) {
		activity = ac;
		firstInput = first;
		secondInput = second;
		confirmButton = button;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Only lengths are checked, not equality or content; the confirm click does the matching.
	 * Example: lengths 6 and 5 keep the button disabled, and 6 and 6 enable it.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// both payment password inputs must hold six digits
		if (firstInput.getText().toString().length() == 6
				&& secondInput.getText().toString().length() == 6) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}
}
