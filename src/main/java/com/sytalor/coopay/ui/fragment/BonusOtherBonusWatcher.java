/*
 * Every bonus edit empties etSettlementAmount right away, so an old settlement figure never sits
 * next to a new bonus. The before and during callbacks do nothing.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Bonus watcher of the bonus for another user: a changed bonus clears the settlement amount, which
 * the price lookup fills again.
 */
class BonusOtherBonusWatcher implements TextWatcher {
    final BonusOtherFragment fragment;

    BonusOtherBonusWatcher(BonusOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.etSettlementAmount.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
