/*
 * Maps the keyboard's submit actions on a DemandActivity field to a tap on demandButton, so a
 * keyboard submit goes through the same click path as the button.
 */
package com.sytalor.coopay.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class DemandEditorActionListener implements TextView.OnEditorActionListener {

	DemandEditorActionListener(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret = false;
		// Go, Done and Send all count as submitting the demand; other actions return false and
		// keep default handling.
		if (actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_SEND) {
			// The manager is cast straight from getSystemService; isActive then decides whether a
			// hide is tried.
			InputMethodManager inputMgr = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// The soft keyboard is hidden before the submit.
			if (inputMgr.isActive()) {
				// Flags 0 puts no restriction on the hide, so the keyboard closes even if the user
				// opened it.
				inputMgr.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						0);
			}
			// A disabled demand button is not clicked, but the action is still consumed.
			if (activity.demandButton.isEnabled())
				activity.demandButton.performClick();
			ret = true;
		}

		return ret;
	}

}
