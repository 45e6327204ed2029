/*
 * Click listener that reaches into SelectLocalCurrencyActivity's titleText field and hides it.
 */
package com.sytalor.coopay.ui;

import android.view.View;

/**
 * Hides the title while the currency search is open.
 */
class CurrencySearchOpenListener implements View.OnClickListener {
    final SelectLocalCurrencyActivity activity;

    CurrencySearchOpenListener(SelectLocalCurrencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GONE also frees the title's layout space; nothing in this class shows it again.
        activity.titleText.setVisibility(View.GONE);
    }
}
