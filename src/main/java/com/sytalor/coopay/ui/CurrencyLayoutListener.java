/*
 * One-shot layout listener that widens the local amount field's left padding so the currency unit
 * view fits inside the field.
 */
package com.sytalor.coopay.ui;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;

class CurrencyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	CurrencyLayoutListener(CurrencyTextWatcher l)
	{
		watcher = l;
	}

	final CurrencyTextWatcher watcher;
	
	@Override
	public void onGlobalLayout()
	{
		DisplayMetrics d = watcher.activity.getResources().getDisplayMetrics();
		EditText txtLocalAmount = watcher.activity.localAmountView;
		int width = watcher.activity.currencyUnitView.getMeasuredWidth();
		// Left padding is 10dp converted to pixels plus the unit view's measured width, e.g. 20px
		// at density 2 plus a 40px label gives 60px; the other three sides keep their current
		// padding.
		txtLocalAmount.setPadding((int)
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, d)
				+ width,
				watcher.activity.localAmountView.getPaddingTop(),
				watcher.activity.localAmountView.getPaddingRight(),
				watcher.activity.localAmountView.getPaddingBottom());
		// Removing itself after one pass stops later layouts from adding the padding again for the
		// same label.
		watcher.activity.currencyUnitView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
