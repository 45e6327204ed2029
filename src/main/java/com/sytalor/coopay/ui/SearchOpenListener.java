/*
 * Click listener on SelectCountryCodeActivity's search field. Each click sets the activity's
 * titleText to GONE, and nothing here shows it again.
 */
package com.sytalor.coopay.ui;

import android.view.View;

/**
 * Hides the title while the search field is open.
 */
class SearchOpenListener implements View.OnClickListener {
    final SelectCountryCodeActivity activity;

    SearchOpenListener(SelectCountryCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleText.setVisibility(View.GONE);
    }
}
