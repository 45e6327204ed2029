/*
 * Handles the reply to a user-name lookup for the bonus transfer to another account and writes the
 * outcome into the BonusOtherFragment it was built with. On success it records the number that was
 * queried and fills the name field. On any failure it clears that record and shows a toast, so the
 * fragment's queriedNumber stays set only after a lookup the server accepted.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.Selection;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryUserInfoResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;

public class BonusOtherUserNameCallback
		implements
			ResultCallback {

	final BonusOtherFragment fragment;

	public BonusOtherUserNameCallback(BonusOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		if (result != null && result.getStatus() == 0) {
			// The number is "00", then the country code with separators stripped, then the phone
			// number. Code "86" and phone "1234567" give "00861234567". It is set before the inner
			// result is checked and cleared again below on failure.
			fragment.queriedNumber = "00"
					+ StringUtils
							.stripSeparators(fragment.countryCodeEdit
									.getText().toString())
					+ fragment.userInfoLayout.getPhoneNumber();

			String source = (String) result.getReturnObject("operationDeliver");

			QueryUserInfoResponse queryUserInfoResponse = new QueryUserInfoResponse(
					source);
			// A result of 0 means the name was found. Any other value is an error code.
			if (queryUserInfoResponse.getResult() == 0) {
				fragment.setUserName(queryUserInfoResponse.getTlv().value, true);

				Editable e = fragment.userNameEdit.getText();
				// Moves the cursor to the end of the filled name.
				Selection.setSelection(e, e.length());
			} else {
				fragment.queriedNumber = null;

				// The server's own message is shown when present. Otherwise resolveErrorMessage
				// turns the numeric result into text.
				if (queryUserInfoResponse.getInfoString() != null) {
					ToastUtils.showToast(fragment.getActivity(),
							queryUserInfoResponse.getInfoString(),
							1);
				} else {
					ToastUtils
							.showToast(fragment.getActivity(),
									fragment.resolveErrorMessage(Integer
											.toString(queryUserInfoResponse
													.getResult())),
									1);
				}
			}
		} else {
			// A missing result or a nonzero transport status also forgets the queried number.
			fragment.queriedNumber = null;

			ToastUtils.showToast(fragment.getActivity(),
					fragment.getString(R.string.query_username_failed),
					1);
		}
	}
}
