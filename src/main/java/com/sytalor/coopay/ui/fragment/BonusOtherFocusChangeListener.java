package com.sytalor.coopay.ui.fragment;

import android.view.View;

/**
 * Hides the keyboard popup when a view gains focus and
 * queries the rate again when the focus moves away.
 */
	class BonusOtherFocusChangeListener implements View.OnFocusChangeListener {
		final BonusOtherFragment fragment;

		BonusOtherFocusChangeListener(BonusOtherFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Keeps the custom keyboard from covering the newly focused field.
			if (hasFocus && (this.fragment.keyboardWin != null && this.fragment.keyboardWin.isShowing())) {
				this.fragment.hideKeyboard();
			}

			// a lone "#" in the phone number field does not trigger a query
			if(!hasFocus && (this.fragment.phoneNumEdit.isFocused() && this.fragment.phoneNumEdit.getText().toString().equalsIgnoreCase("#")))
				return;

			// Only a move to one of these four fields can trigger a rate query.
			if (!hasFocus && (this.fragment.etPassword.isFocused()
                    || this.fragment.countryCodeEdit.isFocused()
                    || this.fragment.phoneNumEdit.isFocused()
					|| this.fragment.userNameEdit.isFocused()))  { // when focus moved to other views
				// Queries only for a non-empty bonus when there is no settlement yet, no earlier
				// query, or the bonus differs from pricedBonus. An unchanged bonus is never
				// re-sent.
				if (fragment.etSettlementAmount.getText().toString().isEmpty() && !fragment.etBonus.getText().toString().isEmpty()) {
					this.fragment.checkAmount();
				} else if (fragment.pricedBonus == null && !fragment.etBonus.getText().toString().isEmpty()) {
					this.fragment.checkAmount();
				} else if (fragment.pricedBonus != null && !fragment.etBonus.getText().toString().isEmpty() &&
						!this.fragment.pricedBonus.equalsIgnoreCase(fragment.etBonus.getText().toString())) {
					this.fragment.checkAmount();
				}
            }
		}
	}
