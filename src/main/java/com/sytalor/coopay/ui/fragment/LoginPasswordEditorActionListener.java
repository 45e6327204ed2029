/*
 * Lets the keyboard's go, done or send key on the login password screen hide the soft keyboard and
 * submit through the OK button.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

	class LoginPasswordEditorActionListener implements TextView.OnEditorActionListener {
		final LoginPasswordChgFragment fragment;

		LoginPasswordEditorActionListener(LoginPasswordChgFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			boolean handled = true;
			// only the go, send and done actions are handled
			if (actionId != EditorInfo.IME_ACTION_GO && (actionId != EditorInfo.IME_ACTION_DONE) && (actionId != EditorInfo.IME_ACTION_SEND)) {
				// Returning false hands any other action back to the editor's default behaviour.
				handled = false;
			} else {
				InputMethodManager imm = ((InputMethodManager) view.getContext()
						.getSystemService("input_method"));
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
							0);
				}
                // The click happens only when the button is enabled, so the keyboard cannot get
                // past whatever disables it. performClick runs the button's listener right away.
                if (this.fragment.okButton.isEnabled()) {
                    this.fragment.okButton.performClick();
                }
				
            }
			return handled;
		}
	}
