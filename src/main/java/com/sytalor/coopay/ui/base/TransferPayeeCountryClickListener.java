/*
 * A click on the payee flag calls toSelectCountryCode on the fragment, while the pay-on-behalf
 * flag goes through openCountryCodeSelector.
 */
package com.sytalor.coopay.ui.base;

import android.view.View;

/**
 * Payee flag: opens the country-code picker (request 1).
 */
class TransferPayeeCountryClickListener implements View.OnClickListener {
    final TransferBaseFragment fragment;

    TransferPayeeCountryClickListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toSelectCountryCode();
    }
}
