/*
 * Opens the contact list in single-choice mode for the payee number and waits for the pick under
 * request code 6. The pay-on-behalf chooser uses 7, so both results reach the fragment and can
 * still be told apart.
 */
package com.sytalor.coopay.ui.base;

import android.content.Intent;

import com.sytalor.coopay.ui.MainContactsListActivity;
import com.sytalor.widget.Command;

/**
 * Payee number's contact icon: picks one contact (request 6).
 */
class TransferPayeeContactChooser extends Command {
    final TransferBaseFragment fragment;

    TransferPayeeContactChooser(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(fragment.getActivity(), MainContactsListActivity.class);
        intent.putExtra("view", "singleChoice");
        fragment.startActivityForResult(intent, 6);
    }
}
