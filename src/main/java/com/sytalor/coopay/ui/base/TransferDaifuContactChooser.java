/*
 * Opens the contact list in single-choice mode for the pay-on-behalf number and waits for the pick
 * under request code 7. The payee chooser uses 6, so the two results can be told apart.
 */
package com.sytalor.coopay.ui.base;

import android.content.Intent;

import com.sytalor.coopay.ui.MainContactsListActivity;
import com.sytalor.widget.Command;

/**
 * Pay-on-behalf number's contact icon: picks one contact (request 7).
 */
class TransferDaifuContactChooser extends Command {
    final TransferBaseFragment fragment;

    TransferDaifuContactChooser(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(fragment.getActivity(), MainContactsListActivity.class);
        intent.putExtra("view", "singleChoice");
        // The request is started from the fragment, so the reply comes back to the fragment's
        // onActivityResult rather than to the activity's.
        fragment.startActivityForResult(intent, 7);
    }
}
