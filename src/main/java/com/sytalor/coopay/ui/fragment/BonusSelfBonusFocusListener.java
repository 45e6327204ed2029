/*
 * Starts a price check of the own bonus purchase when focus leaves the bonus field for the
 * password field. checkAmount is called only when the settlement amount is empty, when no
 * pricedBonus is recorded, or when the recorded pricedBonus differs from the typed bonus, ignoring
 * case.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;

class BonusSelfBonusFocusListener implements View.OnFocusChangeListener {

	final BonusSelfFragment fragment;

	BonusSelfBonusFocusListener(BonusSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only a move into the password field counts. Leaving the bonus field for any other view
		// does nothing.
		if (!hasFocus && fragment.passwordInput.isFocused()) {
			if (fragment.settlementInput.getText().toString().isEmpty()
					&& !fragment.bonusInput.getText().toString().isEmpty()) {
				// Every branch needs a typed bonus. A bonus that is unchanged, already priced and
				// has a settlement amount is not checked again.
				fragment.checkAmount();
			} else if (fragment.pricedBonus == null
					&& !fragment.bonusInput.getText().toString().isEmpty()) {
				fragment.checkAmount();
			} else if (fragment.pricedBonus != null
					&& !fragment.bonusInput.getText().toString().isEmpty()
					&& !fragment.pricedBonus.equalsIgnoreCase(
							fragment.bonusInput.getText().toString())) {
				fragment.checkAmount();
			}
		}
	}
}
