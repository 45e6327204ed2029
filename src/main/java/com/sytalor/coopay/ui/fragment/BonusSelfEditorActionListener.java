/*
 * Turns the send, done or go key of the soft keyboard into a confirm. It hides the keyboard and
 * then clicks the fragment's confirm button. Any other action id returns false, so the TextView
 * keeps its default handling for it.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class BonusSelfEditorActionListener implements TextView.OnEditorActionListener {

	final BonusSelfFragment fragment;

	BonusSelfEditorActionListener(BonusSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;

		if (actionId == EditorInfo.IME_ACTION_SEND
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO) {
			// Hide the soft keyboard before triggering the confirm button.
			InputMethodManager inputManager = (InputMethodManager) v
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(
						v.getApplicationWindowToken(), 0);
			}

			// The click happens only while the button is enabled, so the fragment's own enable
			// rule still holds. The action is consumed (true) either way.
			if (fragment.confirmButton.isEnabled()) {
				fragment.confirmButton.performClick();
			}

			result = true;
		}
		return result;
	}
}
