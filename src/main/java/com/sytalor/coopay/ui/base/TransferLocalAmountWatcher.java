/*
 * Every local amount edit empties amountEdit. TransferSettlementFocusListener calls
 * requestExchangeRate when that field gains focus with a currency and a local amount present. The
 * before and during callbacks do nothing.
 */
package com.sytalor.coopay.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed local amount makes the settlement (USD) amount stale, so it is cleared; it is worked
 * out again when the settlement field gains focus.
 */
class TransferLocalAmountWatcher implements TextWatcher {
    final TransferBaseFragment fragment;

    TransferLocalAmountWatcher(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.amountEdit.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
