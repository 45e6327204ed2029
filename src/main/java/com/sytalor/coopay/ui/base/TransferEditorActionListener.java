/*
 * Handles IME actions from the password field. Go, Done and Send are consumed: they hide the soft
 * keyboard and trigger the transfer button as if it were tapped. Any other action returns false,
 * so the default handling continues.
 */
package com.sytalor.coopay.ui.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Go, Done or Send on the password hides the soft keyboard and presses the transfer button.
 */
class TransferEditorActionListener implements TextView.OnEditorActionListener {
    final TransferBaseFragment fragment;

    TransferEditorActionListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow is called only while the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        // A disabled button is not clicked, so the action is consumed without a transfer. Because
        // performClick is used, the button's own click handling runs as it would for a tap.
        if (fragment.transferButton.isEnabled()) {
            fragment.transferButton.performClick();
        }
        // Returning true tells the framework that the action has been handled.
        return true;
    }
}
