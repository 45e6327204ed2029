/*
 * Forwards each finished edit of a country-code field to the transfer fragment, which updates the
 * flag and country name in the given user-info layout. Each instance is tied to the fragment,
 * layout and edit box it was built with, so one watcher serves one field, and its before and
 * during callbacks do nothing.
 */
package com.sytalor.coopay.ui.base;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sytalor.widget.UserInfoLinearLayout;

/**
 * Country-code field watcher: each edit shows the flag and name of the typed code in the layout.
 */
class TransferCountryCodeWatcher implements TextWatcher {
    final TransferBaseFragment fragment;
    final UserInfoLinearLayout infoLayout;
    final EditText codeEdit;

    TransferCountryCodeWatcher(TransferBaseFragment fragment, Fragment host, UserInfoLinearLayout layout,
            EditText codeEdit) {
        this.fragment = fragment;
        this.infoLayout = layout;
        this.codeEdit = codeEdit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text is passed, not only the changed part, and null goes as the last
        // argument.
        fragment.setCountryFlagAndName(s.toString(), infoLayout, codeEdit, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
