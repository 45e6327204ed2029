/*
 * Watches the local currency field. When its text equals an entry of currency_unit_symbols (case
 * ignored), the symbol view shows the entry at the same index of currency_unit_symbols2. Before
 * that text is set, a one-shot layout listener is registered, which repads the amount field to the
 * new symbol's width.
 */
package com.sytalor.coopay.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.sytalor.coopay.R;

/**
 * Shows the symbol of the chosen local currency in front of the local amount.
 */
class TransferCurrencyTextWatcher implements TextWatcher {
    final TransferBaseFragment fragment;

    TransferCurrencyTextWatcher(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The two arrays are matched by index, so they must keep the same order, and
        // currency_unit_symbols2 must be at least as long.
        String[] units = fragment.getResources().getStringArray(R.array.currency_unit_symbols);
        for (int i = 0; i < units.length; i++) {
            // Text that matches no entry leaves the old symbol and padding as they were; the first
            // match ends the loop.
            if (units[i].equalsIgnoreCase(s.toString())) {
                // The amount field is padded once the new symbol has been laid out.
                fragment.localCurrencyUnitView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new TransferCurrencyLayoutListener(fragment));
                fragment.localCurrencyUnitView.setText(
                        fragment.getResources().getStringArray(R.array.currency_unit_symbols2)[i]);
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
