package com.sytalor.coopay.ui.base;

import android.view.View;

/**
 * Payee flag: opens the country-code picker (request 1).
 */
class TransferCountryClickListener implements View.OnClickListener {
    final TranferBaseFragment fragment;

    TransferCountryClickListener(TranferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toSelectCountryCode();
    }
}
