/*
 * Calls refreshRate on the ChargingSelfFragment when its settlement field gains focus, so the
 * amount cleared by ChargingSelfLocalAmountWatcher is converted again.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;

/**
 * Refreshes the exchange rate when this field gains focus.
 */
class ChargingSelfSettlementFocusListener implements View.OnFocusChangeListener {
	final ChargingSelfFragment fragment;
	ChargingSelfSettlementFocusListener(ChargingSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// A rate is refreshed only with a currency shown, a local amount typed, and requests
			// allowed.
			if ((this.fragment.currencyView != null) && (!this.fragment.currencyView.getText().isEmpty())) {
				// The amount is tested first, so checkNetworkAvailable is not called when no
				// amount is typed.
				if ((!this.fragment.localAmountInput.getText().toString().isEmpty()) &&
						(true == this.fragment.checkNetworkAvailable())) {
					this.fragment.refreshRate();
				}
			}
		}
	}
}
