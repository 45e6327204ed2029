/*
 * Lets the keyboard's go, done or send key on the payment password screen hide the soft keyboard
 * and submit through the OK button.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

	class PayPasswordEditorActionListener implements TextView.OnEditorActionListener {
		final PayPasswordChgFragment fragment;

		PayPasswordEditorActionListener(PayPasswordChgFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			boolean handled = true;
			// only the go, send and done actions are handled
			if (actionId != EditorInfo.IME_ACTION_GO && (actionId != EditorInfo.IME_ACTION_DONE) && (actionId != EditorInfo.IME_ACTION_SEND)) {
				// Other actions return false, so the editor's default handling still applies.
				handled = false;
			} else {
				InputMethodManager imm = ((InputMethodManager) view.getContext().getSystemService("input_method"));
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}
                // Skipped while the button is disabled, so the keyboard cannot submit a form that
                // the button would refuse.
                if (this.fragment.okButton.isEnabled()) {
                    this.fragment.okButton.performClick();
                }
				
			}
			return handled;
		}
	}
