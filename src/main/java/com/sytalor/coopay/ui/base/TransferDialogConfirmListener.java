/*
 * Positive button of the transfer confirmation dialog. A click calls submitTransfer on the
 * fragment, and neither the dialog nor which button was pressed is examined.
 */
package com.sytalor.coopay.ui.base;

import android.content.DialogInterface;

/**
 * OK of the transfer confirmation: sends the transfer.
 */
class TransferDialogConfirmListener implements DialogInterface.OnClickListener {
    final TransferBaseFragment fragment;

    TransferDialogConfirmListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitTransfer();
    }
}
