/*
 * Opens TransactionsNewActivity's popup window, anchored to whichever view was clicked.
 */
package com.sytalor.coopay.ui;

import android.view.View;

class PopupMenuClickListener implements View.OnClickListener {
    final TransactionsNewActivity activity;

    PopupMenuClickListener(TransactionsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopupWindow(v);
    }
}
