/*
 * Lets the keyboard action key on the card field of the top-up for another account act as
 * btnOkCard of the ChargingOtherFragment. It hides the soft keyboard, then clicks the button only
 * if it is enabled. A keyboard submit therefore passes the same enabled check as a tap.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Treats Go, Send and Done on the card field as a submit.
 */
class ChargingOtherCardActionListener implements TextView.OnEditorActionListener {
	final ChargingOtherFragment fragment;
	ChargingOtherCardActionListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		// Other actions return false, so default handling applies.
		if (((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEND))) {
			// The service name string is the value of Context.INPUT_METHOD_SERVICE.
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");

			// isActive() is true while an input method is attached. Hiding is skipped otherwise.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}

			// A disabled button is not clicked, but the action is still consumed.
			if (this.fragment.btnOkCard.isEnabled()) {
				this.fragment.btnOkCard.performClick();
			}
			// Returning true stops the editor from running its own handling of the action, such as
			// moving focus.
			handled = true;
		}

		return handled;
	}
}
