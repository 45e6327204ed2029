/*
 * Lets the keyboard's go, done or send key submit the BonusOtherFragment form by hiding the soft
 * keyboard and clicking its OK button.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

	class BonusOtherEditorActionListener implements TextView.OnEditorActionListener {
		final BonusOtherFragment fragment;

		BonusOtherEditorActionListener(BonusOtherFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			boolean handled = true;
			// only the go, send and done actions are handled
			if (actionId != EditorInfo.IME_ACTION_GO && (actionId != EditorInfo.IME_ACTION_DONE) && (actionId != EditorInfo.IME_ACTION_SEND)) {
				// Returning false leaves other actions, such as next, to the editor's default
				// handling.
				handled = false;
			} else {
				InputMethodManager imm = ((InputMethodManager) view.getContext().getSystemService("input_method"));
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}
				// Clicking only when the button is enabled keeps whatever rule disables it in
				// force.
				if (this.fragment.btnOk.isEnabled()) {
					this.fragment.btnOk.performClick();
				}
			}
			return handled;
		}
	}
