/*
 * Passes each finished country-code edit on the bonus screen to updateCountryFlag, together with
 * the layout and edit box given at construction and null as the last argument. One instance is
 * tied to one code field, and the other two callbacks are empty.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sytalor.widget.UserInfoLinearLayout;

/**
 * Country-code watcher of the bonus for another user: shows the typed code's flag and name.
 */
class BonusOtherCountryCodeWatcher implements TextWatcher {
    final BonusOtherFragment fragment;
    final UserInfoLinearLayout layout;
    final EditText codeEdit;

    BonusOtherCountryCodeWatcher(BonusOtherFragment fragment, UserInfoLinearLayout layout, EditText codeEdit) {
        this.fragment = fragment;
        this.layout = layout;
        this.codeEdit = codeEdit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateCountryFlag(s.toString(), layout, codeEdit, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
