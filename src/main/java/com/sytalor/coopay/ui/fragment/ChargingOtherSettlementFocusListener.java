/*
 * Prepares the settlement field of the top-up for another account when it gains focus. It closes
 * the fragment's keyboard popup if one is showing, then asks for a rate. The rate reply is what
 * refills the settlement amount that ChargingOtherLocalAmountWatcher empties.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;

/**
 * When this field gains focus, closes the custom keyboard and refreshes the exchange rate.
 */
class ChargingOtherSettlementFocusListener implements View.OnFocusChangeListener {
	final ChargingOtherFragment fragment;
	ChargingOtherSettlementFocusListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus gain is handled. Losing focus does nothing.
		if (hasFocus) {
			// The null check covers a popup that was never created.
			if ((fragment.keyboardPopup != null) && (fragment.keyboardPopup.isShowing())) {
				this.fragment.hideKeyboard();
			}
			// A rate is requested only when a currency is shown and a local amount has been typed.
			if ((this.fragment.localCurrencyView != null) && (!this.fragment.localCurrencyView.getText().isEmpty())) {
				if (!this.fragment.localAmountInput.getText().toString().isEmpty()) {
					this.fragment.requestExchangeRate();
				}
			}
		}
	}
}
