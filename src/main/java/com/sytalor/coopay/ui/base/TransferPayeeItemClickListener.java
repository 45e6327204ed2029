/*
 * Picking a row in the payee drop-down calls queryUserInfo(false), and the pay-on-behalf
 * counterpart passes true. Position and id are not used.
 */
package com.sytalor.coopay.ui.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * A suggested payee account picked from the drop-down: its name is looked up.
 */
class TransferPayeeItemClickListener implements AdapterView.OnItemClickListener {
    final TransferBaseFragment fragment;

    TransferPayeeItemClickListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.queryUserInfo(false);
    }
}
