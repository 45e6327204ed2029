/*
 * Handles the reply to a user lookup by phone number, parsed as a QueryUserIDResponse. One match
 * with result 1 fills the number, the name and the rest of the form from that item. Other positive
 * counts open a list to choose from, and zero shows a no-match toast. A non-zero status shows the
 * server's text or a resolved error message.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.response.QueryUserIDResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class ChargingOtherUserQueryCallback implements ResultCallback {
	final ChargingOtherFragment fragment;
	public ChargingOtherUserQueryCallback(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		if ((result == null) || (result.getStatus().intValue() != 0)) {
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.result_hint_failed_press), 1);
			return;
		}
		String response = (String)result.getReturnObject("operationDeliver");

		QueryUserIDResponse resp = new QueryUserIDResponse(response);
		if (resp.getStatus() == 0) {
			// The direct fill needs count 1 and result 1 together; count 1 with result 0 still
			// goes to the list.
			if ((resp.getCount() != 1) || (resp.getResult() != 1)) {
				if (resp.getCount() > 0) {
					this.fragment.showUserIdList(resp.getUserIDList());
				}
				else {
					ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.no_matched_person), 0);
				}
				return;
			}
			// Count is 1 here, so the first item is the single match.
			UserIDItem item = (UserIDItem)resp.getUserIDList().getItems().get(0);

			this.fragment.setPhoneNumber(item.getPhoneNumber());
			this.fragment.setUserName(item.getUserName(), true);
			this.fragment.fillFromUserId(item);
		}
		else {
			if ((resp.getInfoString() != null) && (!resp.getInfoString().isEmpty())) {
				ToastUtils.show(this.fragment.getActivity(), resp.getInfoString(), 1);
			}
			else {
				ToastUtils.show(this.fragment.getActivity(), this.fragment.resolveErrorMessage(Integer.toString(resp.getStatus())), 1);
			}
		}
	}
}
