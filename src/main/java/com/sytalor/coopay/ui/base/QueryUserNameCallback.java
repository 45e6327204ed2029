/*
 * Handles the reply to a user-name lookup for a TransferBaseFragment and writes straight into that
 * fragment's fields. The constructor flag picks which set it targets: the payee set (fullPhone,
 * countryCodeEdit, payeeUserInfoLayout, userNameEdit) or the daifu set (fullDaifuPhone and the
 * daifu views). A null result or a nonzero status clears the chosen full phone and shows a generic
 * failure toast. Otherwise the full phone is rebuilt from the inputs and the "operationDeliver"
 * string is parsed into a QueryUserInfoResponse. A zero result fills the name with the cursor at
 * its end; any other result clears the phone again and shows the server text or a message resolved
 * from the code.
 */
package com.sytalor.coopay.ui.base;

import android.text.Editable;
import android.text.Selection;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryUserInfoResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;

public class QueryUserNameCallback implements ResultCallback {
    final TransferBaseFragment fragment;
    /**
     * Fixed at construction: false targets the payee fields, true targets the daifu fields.
     */
    boolean isDaifuQuery = false;

    public QueryUserNameCallback(TransferBaseFragment f, boolean isDaifu) {
        fragment = f;
        isDaifuQuery = isDaifu;
    }
    @Override
    public void onResult(ProcessResult result) {
        if (result == null || result.getStatus() != 0) {
            if (false == isDaifuQuery) {
                fragment.fullPhone = null;
            } else {
                fragment.fullDaifuPhone = null;
            }
            ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.query_username_failed), Toast.LENGTH_LONG);
        } else {
            if (false == isDaifuQuery) {
                // The phone is set before the response is checked, and it is cleared again if the
                // result is nonzero. With a stripped code "86" and phone "123", this gives
                // "0086123".
                fragment.fullPhone = "00" + StringUtils.stripSeparators(
                        fragment.countryCodeEdit.getText().toString()) +
                        fragment.payeeUserInfoLayout.getPhoneNumber();
                String message = (String) result.getReturnObject("operationDeliver");
                QueryUserInfoResponse response = new QueryUserInfoResponse(message);
                if (0 == response.getResult()) {
                    fragment.setUserName(response.getTlv().value, true);
                    Editable ed=fragment.userNameEdit.getText();
                    // Places the cursor after the last character of the filled-in name.
                    Selection.setSelection(ed,ed.length());
                } else {
                    fragment.fullPhone = null;
                    if (response.getInfoString() != null) {
                        ToastUtils.show(fragment.getActivity(), response.getInfoString(),
                                Toast.LENGTH_LONG);
                    } else {
                        // The numeric result is turned into its decimal string for the message
                        // lookup; for example, 5 becomes "5".
                        ToastUtils.show(fragment.getActivity(), fragment.resolveErrorMessage(
                                Integer.toString(response.getResult())), Toast.LENGTH_LONG);
                    }
                }
            } else {
                fragment.fullDaifuPhone = "00" +
                        StringUtils.stripSeparators(fragment.daifuCountryCodeEdit.getText().toString()) +
                        fragment.daifuUserInfoLayout.getPhoneNumber();
                String message = (String) result.getReturnObject("operationDeliver");
                QueryUserInfoResponse response = new QueryUserInfoResponse(message);
                if (0 == response.getResult()) {
                    // The payee branch goes through setUserName, but this branch writes the name
                    // directly after removeTrailingDigits.
                    fragment.daifuUserInfoLayout.getUserNameView().setText(StringUtils.removeTrailingDigits(response.getTlv().value));
                    Editable ed = fragment.daifuUserInfoLayout.getUserNameView().getText();
                    Selection.setSelection(ed, ed.length());

                } else {
                    fragment.fullDaifuPhone = null;
                    if (response.getInfoString() != null) {
                        ToastUtils.show(fragment.getActivity(), response.getInfoString(),
                                Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(fragment.getActivity(), fragment.resolveErrorMessage(
                                Integer.toString(response.getResult())), Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }
}
