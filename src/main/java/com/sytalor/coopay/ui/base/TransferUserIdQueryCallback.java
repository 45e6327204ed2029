/*
 * Handles the reply of the keypad lookup. A null result or a non-zero transport status shows a
 * long failure toast. Otherwise the operationDeliver string is parsed into a QueryUserIDResponse.
 * Status 0 with exactly one item and result 1 fills the payee the same way a list pick does, any
 * other positive count opens the list dialog, and a count of zero gives a short toast. A non-zero
 * response status shows the server's info text or, when there is none, the message that
 * resolveErrorMessage returns for that status.
 */
package com.sytalor.coopay.ui.base;

import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.response.QueryUserIDResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

/**
 * Reply to the keypad lookup: one exact match fills the payee, several are offered in a list,
 * none gives a toast.
 */
class TransferUserIdQueryCallback implements ResultCallback {
    final TransferBaseFragment fragment;

    TransferUserIdQueryCallback(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ProcessResult result) {
        if (result == null || result.getStatus() != 0) {
            ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_failed_press), Toast.LENGTH_LONG);
            return;
        }
        QueryUserIDResponse response = new QueryUserIDResponse((String) result.getReturnObject("operationDeliver"));
        if (response.getStatus() == 0) {
            // Both conditions must hold; a single item whose result is not 1 is shown in the list
            // dialog instead of being filled in.
            if (response.getCount() == 1 && response.getResult() == 1) {
                UserIDItem item = response.getUserIDList().getItems().get(0);
                fragment.setPhoneNumber(item.getPhoneNumber());
                fragment.setUserName(item.getUserName(), true);
                fragment.fillFieldsAndFocus(item);
            } else if (response.getCount() > 0) {
                fragment.showUserListDialog(response.getUserIDList());
            } else {
                ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.no_matched_person), Toast.LENGTH_SHORT);
            }
        } else if (response.getInfoString() != null && !response.getInfoString().isEmpty()) {
            ToastUtils.show(fragment.getActivity(), response.getInfoString(), Toast.LENGTH_LONG);
        } else {
            // The status is passed as a decimal string; status 5 with no info text is looked up as
            // "5".
            ToastUtils.show(fragment.getActivity(),
                    fragment.resolveErrorMessage(Integer.toString(response.getStatus())), Toast.LENGTH_LONG);
        }
    }
}
