/*
 * A click on the pay-on-behalf flag calls openCountryCodeSelector on the fragment, while the payee
 * flag goes through toSelectCountryCode instead.
 */
package com.sytalor.coopay.ui.base;

import android.view.View;

/**
 * Pay-on-behalf flag: opens the country-code picker (request 2).
 */
class TransferDaifuCountryClickListener implements View.OnClickListener {
    final TransferBaseFragment fragment;

    TransferDaifuCountryClickListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openCountryCodeSelector();
    }
}
