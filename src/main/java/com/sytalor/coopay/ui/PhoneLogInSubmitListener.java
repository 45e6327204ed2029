/*
 * Lets the keyboard's Go, Send or Done action stand in for the given button: it hides the soft
 * keyboard if the input method is active and clicks submitButton when the button is enabled.
 */
package com.sytalor.coopay.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class PhoneLogInSubmitListener implements OnEditorActionListener {
	final PhoneLogInActivity activity;
	final Button submitButton;

	PhoneLogInSubmitListener(PhoneLogInActivity ac, Button Btn) {
		activity = ac;
		submitButton = Btn;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((actionId == EditorInfo.IME_ACTION_GO)
				|| (actionId == EditorInfo.IME_ACTION_SEND)
				|| (actionId == EditorInfo.IME_ACTION_DONE)) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			if (submitButton.isEnabled()) {
				submitButton.performClick();
			}
			// Consumes these actions even when the button is disabled, so the editor skips its
			// default handling; any other action returns false.
			return true;
		}
		return false;
	}
}
