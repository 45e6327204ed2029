/*
 * Waits for a layout pass so that currencyUnitView of the ChargingSelfFragment has a measured
 * width, then widens the left padding of localAmountInput so the digits start after the unit. The
 * fragment is reached through the ChargingSelfCurrencyWatcher this listener was built with. Only
 * the left padding changes, and top, right and bottom are copied from the field.
 */
package com.sytalor.coopay.ui.fragment;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * Sets the amount field's left padding once the currency unit view has a measured width.
 */
class ChargingSelfLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * The watcher that created this listener. Only its fragment field is used.
	 */
	final ChargingSelfCurrencyWatcher host;

	ChargingSelfLayoutListener(ChargingSelfCurrencyWatcher watcher) {
		super();
		this.host = watcher;
	}

	@Override
	public void onGlobalLayout() {
		// start the amount text after the currency unit view plus 10dp
		DisplayMetrics metrics = this.host.fragment.getResources()
				.getDisplayMetrics();
		EditText amountInput = this.host.fragment.localAmountInput;
		// getMeasuredWidth() is 0 before the view is measured, which is why this runs from a
		// layout callback.
		int unitWidth = this.host.fragment.currencyUnitView.getMeasuredWidth();
		// At density 2.0, a 48px unit view gives a left padding of 48 + 20 = 68px.
		amountInput.setPadding(unitWidth
				+ ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, metrics)),
				this.host.fragment.localAmountInput.getPaddingTop(),
				this.host.fragment.localAmountInput.getPaddingRight(),
				this.host.fragment.localAmountInput.getPaddingBottom());
		// Removed after the first pass, so the padding is applied only once.
		this.host.fragment.currencyUnitView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		return;
	}
}
