/*
 * Picking a row in the pay-on-behalf drop-down calls queryUserInfo(true), and the payee
 * counterpart passes false. Position and id are not used, so the fragment receives only the flag.
 */
package com.sytalor.coopay.ui.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * A suggested pay-on-behalf account picked from the drop-down: its name is looked up.
 */
class TransferDaifuItemClickListener implements AdapterView.OnItemClickListener {
    final TransferBaseFragment fragment;

    TransferDaifuItemClickListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.queryUserInfo(true);
    }
}
