/*
 * Handles the reply to a user name query. On transport success it records the queried number in
 * pendingPhoneNumber and, for result 0, writes the returned name into the name field. On any
 * failure it clears pendingPhoneNumber, so AccountFocusListener's null check triggers a new query
 * while the phone field has text.
 */
package com.sytalor.coopay.ui;

import android.text.Editable;
import android.text.Selection;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryUserInfoResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;

public class UsernameResultCallback implements ResultCallback {

	public UsernameResultCallback(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public void onResult(ProcessResult result) {
		if (result != null && result.getStatus() == 0) {
			// Set before parsing: "00", the country code with separators stripped, then
			// userInfoLayout's number; e.g. "1" and "5551234" give "0015551234".
			activity.pendingPhoneNumber = "00"
					+ StringUtils
							.stripSeparators(activity.countryCodeView.getText()
									.toString())
					+ activity.userInfoLayout.getPhoneNumber();
			String operationDeliver = (String) result
					.getReturnObject("operationDeliver");
			QueryUserInfoResponse qiResponse = new QueryUserInfoResponse(
					operationDeliver);
			if (qiResponse.getResult() == 0) {
				// The name comes from the response's tlv value, and the cursor is moved to its
				// end.
				activity.userNameView.setText(qiResponse.getTlv().value);
				Editable etext = activity.userNameView.getText();
				Selection.setSelection(etext, etext.length());
			} else {
				activity.pendingPhoneNumber = null;
				if (qiResponse.getInfoString() != null) {
					ToastUtils.showToast(activity,
							qiResponse.getInfoString(), Toast.LENGTH_LONG);
				} else {
					String errorMsg = activity.resolveErrorMessage(Integer
							.toString(qiResponse.getResult()));
					ToastUtils.showToast(activity, errorMsg,
							Toast.LENGTH_LONG);
				}

				return;
			}
		} else {
			activity.pendingPhoneNumber = null;
			ToastUtils.showToast(activity,
					activity.getString(R.string.query_username_failed),
					Toast.LENGTH_LONG);
		}
	}

}
