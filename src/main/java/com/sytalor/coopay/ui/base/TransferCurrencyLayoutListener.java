/*
 * Runs once after the currency symbol view has been laid out: it sets the local amount field's
 * left padding so that typed digits start after the symbol, then unregisters itself. The currency
 * watcher adds it just before the symbol text changes.
 */
package com.sytalor.coopay.ui.base;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * One-shot: pads the local amount past the currency symbol (10dp plus the symbol's width).
 */
class TransferCurrencyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TransferBaseFragment fragment;

    TransferCurrencyLayoutListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        EditText amount = fragment.localAmountEdit;
        // The left padding is 10dp in pixels plus the symbol's measured width; at density 2.0 with
        // a 30px symbol that gives 20 + 30 = 50px. Top, right and bottom padding keep their
        // values.
        amount.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                fragment.getResources().getDisplayMetrics()) + fragment.localCurrencyUnitView.getMeasuredWidth(),
                amount.getPaddingTop(), amount.getPaddingRight(), amount.getPaddingBottom());
        // Removing itself makes the padding apply once per symbol change rather than on every
        // layout pass.
        fragment.localCurrencyUnitView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
