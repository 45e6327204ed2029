/*
 * Treats the Go, Send and Done keyboard actions as a login request: it hides the soft keyboard if
 * the input method is active, then clicks the login button when it is enabled.
 */
package com.sytalor.coopay.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class OtherLogInEditorActionListener implements OnEditorActionListener {
	final OtherLogInActivity activity;
	
	OtherLogInEditorActionListener(OtherLogInActivity ac) {
		activity = ac;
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
			if (activity.logInButton.isEnabled())
				activity.logInButton.performClick();
			// True is returned for these actions even when the button is disabled, so the editor
			// skips its default handling; other actions return false and keep it.
			return true;
		}
		return false;
	}
}
