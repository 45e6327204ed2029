/*
 * Turns the server reply to a bonus transfer into a toast for BonusOtherFragment and, on success,
 * saves the recipient as a contact. A null result or a non-zero status shows a fixed failure
 * string. Otherwise the TransferResponse's getAmount() is read as the result code, and zero means
 * success.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.ContentValues;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;

public class BonusOtherSubmitCallback implements ResultCallback {
	private final BonusOtherFragment fragment;

	public BonusOtherSubmitCallback(BonusOtherFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult rslt) {
		// Wiped before any check, so the password never survives a reply.
		this.fragment.etPassword.setText("");
		if (rslt == null || rslt.getStatus().intValue() != 0) {
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.result_hint_failed_bonusOther), 1);
		} else {
			String data = (String)rslt.getReturnObject("operationDeliver");
			TransferResponse response = new TransferResponse(data);
			if (response.getAmount() == 0) {
				ToastUtils.show(this.fragment.getActivity(), response.getInfoString(), 1);
                // The contact row stores the entered user name as alias, the stripped country code
                // directly followed by the phone number as the account, and tag 2. It is saved
                // before clearInputs, because it reads those fields.
                ContentValues values = new ContentValues();
                values.put("alias", this.fragment.getUserNameValue());
                values.put("coopay_account", StringUtils.stripSeparators(this.fragment.countryCodeEdit.getText().toString())+ this.fragment.userInfoLayout.getPhoneNumber());
                values.put("tag", Integer.valueOf(2));
                ContactsDatabase.getInstance().saveContact(values);
				this.fragment.clearInputs();
			} else if (response.getInfoString() != null && !response.getInfoString().isEmpty()) {
				ToastUtils.show(this.fragment.getActivity(), response.getInfoString(), 1);
			} else {
				ToastUtils.show(this.fragment.getActivity(), this.fragment.resolveErrorMessage(Integer.toString(response.getAmount())), 1);
			}
		}
	}
}
