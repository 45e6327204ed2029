/*
 * When the search box closes, SelectLocalCurrencyActivity shows its title text again. Returning
 * false lets the SearchView also run its own default close handling.
 */
package com.sytalor.coopay.ui;

import android.view.View;
import android.widget.SearchView;

class CurrencySearchCloseListener implements SearchView.OnCloseListener {
    final SelectLocalCurrencyActivity activity;

    CurrencySearchCloseListener(SelectLocalCurrencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.titleText.setVisibility(View.VISIBLE);
        return false;
    }
}
