/*
 * Lets the keyboard action key on the cash field of the top-up for another account act as
 * btnOkCash of the ChargingOtherFragment. The soft keyboard is hidden first, and the click happens
 * only while the button is enabled, so a keyboard submit obeys the same rule as a tap.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Treats Go, Send and Done on the cash field as a submit.
 */
class ChargingOtherCashActionListener implements TextView.OnEditorActionListener {
	final ChargingOtherFragment fragment;
	ChargingOtherCashActionListener(ChargingOtherFragment fragment) {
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

			// The action is consumed even when the button is disabled.
			if (this.fragment.btnOkCash.isEnabled()) {
				this.fragment.btnOkCash.performClick();
			}
			// True tells the editor the action was handled, so its default behaviour does not run.
			handled = true;
		}

		return handled;
	}
}
