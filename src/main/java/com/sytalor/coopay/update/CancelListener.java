/*
 * Button handler for the update prompt's "later" choice; it cancels the dialog and starts nothing
 * else.
 */
package com.sytalor.coopay.update;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    CancelListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
};
