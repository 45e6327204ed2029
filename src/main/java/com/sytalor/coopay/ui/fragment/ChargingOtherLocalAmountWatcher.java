/*
 * Empties settlementAmountInput of the ChargingOtherFragment whenever the local amount changes, so
 * no amount converted from an older value stays on screen.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Local amount watcher of the top-up for another account: a changed local amount clears the settlement
 * amount, which is converted again when its field gains focus.
 */
class ChargingOtherLocalAmountWatcher implements TextWatcher {
    final ChargingOtherFragment fragment;

    ChargingOtherLocalAmountWatcher(ChargingOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextWatcher sees every change, so this also runs for text set by code, not only for
        // typing.
        fragment.settlementAmountInput.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
