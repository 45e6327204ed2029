/*
 * Runs when the settlement amount field gains focus. A keypad that is showing is closed first. An
 * exchange rate request starts only when a local currency is chosen and a local amount is typed.
 */
package com.sytalor.coopay.ui.base;

import android.view.View;

/**
 * Settlement amount gains focus: closes the keypad and converts the local amount, if any.
 */
class TransferSettlementFocusListener implements View.OnFocusChangeListener {
    final TransferBaseFragment fragment;

    TransferSettlementFocusListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        // The null check covers a keypad that has never been created.
        if (fragment.keyboardPopup != null && fragment.keyboardPopup.isShowing()) {
            fragment.closeKeyboard();
        }
        String unit = fragment.localCurrencyView.getText();
        // Both a null and an empty currency text skip the request, as does an empty local amount.
        if (unit != null && !unit.isEmpty() && !fragment.localAmountEdit.getText().toString().isEmpty()) {
            fragment.requestExchangeRate();
        }
    }
}
