package com.sytalor.coopay.ui.base;

import android.view.View;

/**
 * Pay-on-behalf flag: opens the country-code picker (request 2).
 */
class TransferActionClickListener implements View.OnClickListener {
    final TranferBaseFragment fragment;

    TransferActionClickListener(TranferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openCountryCodeSelector();
    }
}
