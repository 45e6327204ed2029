/*
 * When the payee name field gains focus, compares the remembered fullPhone with "00" plus the
 * country code without separators plus the layout's phone number. It starts queryUserInfo(false)
 * when the name is empty, when nothing is remembered, or when the two differ (case ignored).
 */
package com.sytalor.coopay.ui.base;

import android.view.View;

import com.sytalor.format.StringUtils;

/**
 * Payee name gains focus: the name is looked up unless it was already looked up for this number.
 */
class TransferPayeeNameFocusListener implements View.OnFocusChangeListener {
    final TransferBaseFragment fragment;

    TransferPayeeNameFocusListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The empty check reads phoneNumEdit, while the comparison below reads
        // payeeUserInfoLayout.getPhoneNumber(). Leaving the field, or focusing it with no number
        // typed, does nothing.
        if (!hasFocus || fragment.phoneNumEdit.getText().toString().isEmpty()) {
            return;
        }
        if (fragment.userNameEdit.getText().toString().isEmpty() || fragment.fullPhone == null
                || !fragment.fullPhone.equalsIgnoreCase("00"
                        + StringUtils.stripSeparators(fragment.countryCodeEdit.getText().toString())
                        + fragment.payeeUserInfoLayout.getPhoneNumber())) {
            fragment.queryUserInfo(false);
        }
    }
}
