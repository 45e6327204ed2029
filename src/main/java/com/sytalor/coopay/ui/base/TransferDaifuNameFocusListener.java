/*
 * When the pay-on-behalf name field gains focus, decides whether a new name lookup is needed by
 * comparing the remembered fullDaifuPhone with the number that is typed now.
 */
package com.sytalor.coopay.ui.base;

import android.view.View;

import com.sytalor.format.StringUtils;

/**
 * Pay-on-behalf name gains focus: the name is looked up unless it was already looked up for this
 * number.
 */
class TransferDaifuNameFocusListener implements View.OnFocusChangeListener {
    final TransferBaseFragment fragment;

    TransferDaifuNameFocusListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus, or gaining it with no number typed, ends here without a lookup.
        if (!hasFocus || fragment.daifuUserInfoLayout.getPhoneNumView().getText().toString().isEmpty()) {
            return;
        }
        // The current number is built as "00", then the country code without separators, then the
        // phone number; code "1" with number "5551234" gives "0015551234". An empty name, no
        // remembered number, or a mismatch (case ignored) starts the lookup.
        if (fragment.daifuUserInfoLayout.getUserNameView().getText().toString().isEmpty()
                || fragment.fullDaifuPhone == null
                || !fragment.fullDaifuPhone.equalsIgnoreCase("00"
                        + StringUtils.stripSeparators(fragment.daifuCountryCodeEdit.getText().toString())
                        + fragment.daifuUserInfoLayout.getPhoneNumber())) {
            fragment.queryUserInfo(true);
        }
    }
}
