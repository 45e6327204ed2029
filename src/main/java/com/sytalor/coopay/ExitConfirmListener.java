package com.sytalor.coopay;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainMoreItemClickListener parent;

    ExitConfirmListener(MainMoreItemClickListener parent) {
        this.parent = parent;
    }

    /**
     * Runs when the exit dialog's OK button is pressed. It only calls logout on the main
     * activity, whatever button index arrives.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.logout();
    }

}
