/*
 * Receives the reply of the user lookup for the bonus transfer to another account and drives the
 * BonusOtherFragment from it. A successful transport result is parsed as a QueryUserIDResponse.
 * One direct match fills the phone number, the name and the remaining data into the fragment,
 * several matches open a chooser, and every failure ends in a toast. The fragment's fields are
 * written only in the single-match branch.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.response.QueryUserIDResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

/**
 * Handles the user lookup started from the keyboard send key.
 */
public class BonusOtherUserQueryCallback implements ResultCallback {
	private final BonusOtherFragment fragment;
	
	public BonusOtherUserQueryCallback(BonusOtherFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(ProcessResult rslt) {
		// A null result or a nonzero transport status skips parsing and goes to the generic
		// failure toast at the end.
		if (rslt != null && rslt.getStatus().intValue() == 0) {
			String data = (String)rslt.getReturnObject("operationDeliver");
			QueryUserIDResponse response = new QueryUserIDResponse(data);
			// Here getStatus, not getResult, is the success code.
			if (response.getStatus() == 0) {
				// Only a single match with result 1 is filled in directly. Any other positive
				// count, including one match with a different result, shows a chooser list.
				if (response.getCount() == 1 && response.getResult() == 1) {
					// The single match is taken from index 0 of the returned list.
					UserIDItem item = response.getUserIDList().getItems().get(0);
					fragment.setPhoneNumber( item.getPhoneNumber());
					fragment.setUserName(item.getName(), true);
					// fillFromUserItem receives the whole item after the phone number and name are
					// set.
					fragment.fillFromUserItem(item);
				} else if (response.getCount() > 0) {
					// The chooser gets the whole list, so the user picks the match.
					this.fragment.showUserList(response.getUserIDList());
				} else {
					// A count of zero or below lands here.
					ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.no_matched_person), 0);
				}
			} else if (response.getInfoString() != null && !response.getInfoString().isEmpty()) {
				// A non-empty server message is shown as is. An empty string falls through to the
				// status-based message.
				ToastUtils.show(this.fragment.getActivity(), response.getInfoString(), 1);
			} else {
				// The fallback message is resolved from the status code.
				ToastUtils.show(this.fragment.getActivity(), fragment.resolveErrorMessage(Integer.toString(response.getStatus())), 1);
			}
		} else {
			// Reached when the transport itself failed, before any response is parsed.
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.result_hint_failed_press), 1);
		}
	}
}
