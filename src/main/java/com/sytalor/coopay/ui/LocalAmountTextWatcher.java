/*
 * Belongs to DemandActivity's local amount field; only afterTextChanged acts, so every keystroke
 * clears the settlement field.
 */
package com.sytalor.coopay.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed local amount makes the settlement amount stale, so it is cleared; SettlementFocusListener
 * converts it again when the settlement field gains focus.
 */
class LocalAmountTextWatcher implements TextWatcher {
    final DemandActivity activity;

    LocalAmountTextWatcher(DemandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the settlement field changes, so this does not trigger this watcher again, and the
        // empty text waits for the next conversion.
        activity.settlementAmountView.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
