/*
 * Lets the keyboard action key on the cash field of the own top-up run the listener of
 * cashOkButton of the ChargingSelfFragment after hiding the soft keyboard. The listener runs only
 * while the button is enabled, so a keyboard submit passes the same enabled check as a tap.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Treats Go, Send and Done on the cash field as a submit.
 */
class ChargingSelfCashActionListener implements TextView.OnEditorActionListener {
	final ChargingSelfFragment fragment;
	ChargingSelfCashActionListener(ChargingSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		// Other actions fall through.
		if (((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEND))) {
			// The service name string is the value of Context.INPUT_METHOD_SERVICE.
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");

			// Hiding is skipped when no input method is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}

			if (this.fragment.cashOkButton.isEnabled()) {
				// callOnClick runs the listener without click sound or accessibility events.
				this.fragment.cashOkButton.callOnClick();
			}
			// True marks the action as handled, so the editor's default behaviour does not run.
			handled = true;
		}

		return handled;
	}
}
