/*
 * Runs once after the currency label is laid out. It sets the amount field's left padding to 10dp
 * plus the label's measured width and keeps the other three paddings.
 */
package com.sytalor.coopay.ui.fragment;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

class ChargingOtherLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ChargingOtherCurrencyWatcher watcher;
	ChargingOtherLayoutListener(ChargingOtherCurrencyWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onGlobalLayout() {
		DisplayMetrics metrics = this.watcher.fragment.getResources().getDisplayMetrics();
		// For example, at density 2 with a label 40 px wide, the left padding becomes 20 + 40 = 60
		// px.
		this.watcher.fragment.localAmountInput.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, metrics) + this.watcher.fragment.currencyUnitView.getMeasuredWidth(), this.watcher.fragment.localAmountInput.getPaddingTop(), this.watcher.fragment.localAmountInput.getPaddingRight(), this.watcher.fragment.localAmountInput.getPaddingBottom());
		// Removing itself stops the padding being recomputed on every later layout pass.
		this.watcher.fragment.currencyUnitView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
