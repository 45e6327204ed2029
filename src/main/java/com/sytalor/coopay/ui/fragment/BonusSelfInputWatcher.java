/*
 * Forwards every finished edit of a watched field to updateButtonState of the BonusSelfFragment,
 * which decides whether OK is enabled.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Password and settlement fields of the own bonus purchase: each edit re-enables or disables OK.
 */
class BonusSelfInputWatcher implements TextWatcher {
    final BonusSelfFragment fragment;

    BonusSelfInputWatcher(BonusSelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied, so updateButtonState reads the new text.
        fragment.updateButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
