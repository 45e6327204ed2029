/*
 * Attached to BossPayRequestActivity's password field, it routes the keyboard's submit actions
 * through payButton, so they get the same network and password checks as a tap.
 */
package com.sytalor.coopay.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Treats Done, Send and Go on the keyboard as a tap on the pay button.
 */
class PayRequestEditorActionListener implements TextView.OnEditorActionListener {
    final BossPayRequestActivity activity;

    PayRequestEditorActionListener(BossPayRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_ACTION_SEND == actionId
                || EditorInfo.IME_ACTION_GO == actionId) {
            // The manager is cast straight from getSystemService; isActive decides whether the
            // hide is tried.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Flags 0 puts no restriction on the hide, so the keyboard closes even if the user
                // opened it.
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            // A disabled pay button still consumes the action, so the keyboard closes either way.
            if (activity.payButton.isEnabled()) {
                activity.payButton.performClick();
            }
            handled = true;
        }
        // Other actions return false and keep their default handling.
        return handled;
    }
}
