package com.sytalor.coopay.ui;

import android.view.View;
import android.widget.SearchView;

/**
 * Shows the title again when the search closes.
 */
class SearchCloseListener implements SearchView.OnCloseListener {
    final SelectCountryCodeActivity activity;

    SearchCloseListener(SelectCountryCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.titleText.setVisibility(View.VISIBLE);
        // Returning false keeps the SearchView's default close behaviour.
        return false;
    }
}
