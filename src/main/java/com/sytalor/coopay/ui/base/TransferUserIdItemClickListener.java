/*
 * Applies a row from the keypad lookup list. The item at the clicked position supplies the phone
 * number and the name, then fillFieldsAndFocus receives the whole item, and the dialog is
 * dismissed last.
 */
package com.sytalor.coopay.ui.base;

import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;

/**
 * A row picked in the keypad lookup's user list fills the payee and closes the list.
 */
class TransferUserIdItemClickListener implements AdapterView.OnItemClickListener {
    final TransferBaseFragment fragment;
    final UserIDList list;

    TransferUserIdItemClickListener(TransferBaseFragment fragment, UserIDList list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the list passed in directly, so that list must be the one the dialog's
        // adapter shows, in the same order.
        UserIDItem item = list.getItems().get(position);
        fragment.setPhoneNumber(item.getPhoneNumber());
        fragment.setUserName(item.getUserName(), true);
        fragment.fillFieldsAndFocus(item);
        // Dismissal is skipped when no dialog exists or it is already closed.
        if (fragment.userListDialog != null && fragment.userListDialog.isShowing()) {
            fragment.userListDialog.dismiss();
        }
    }
}
