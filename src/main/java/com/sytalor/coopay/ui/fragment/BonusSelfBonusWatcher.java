/*
 * Clears the settlement field of the BonusSelfFragment after every edit of the bonus field.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Bonus watcher of the own bonus purchase: a changed bonus clears the settlement amount (keeping OK
 * disabled) until the price lookup fills it again.
 */
class BonusSelfBonusWatcher implements TextWatcher {
    final BonusSelfFragment fragment;

    BonusSelfBonusWatcher(BonusSelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText("") is itself an edit of the settlement field, so that field's input watcher
        // runs and re-evaluates the OK button.
        fragment.settlementInput.setText("");
    }

    /**
     * Only afterTextChanged acts. The two earlier callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
