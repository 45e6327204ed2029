/*
 * When a user row is picked, copies that user's phone number and name into the fragment and lets
 * the fragment fill the rest from the item. It then dismisses the list dialog if it is still
 * showing.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;

class ChargingOtherUserItemClickListener implements AdapterView.OnItemClickListener {

	final ChargingOtherFragment fragment;
	final UserIDList userIdList;

	ChargingOtherUserItemClickListener(ChargingOtherFragment fragment,
			UserIDList userIdList) {
		this.fragment = fragment;
		this.userIdList = userIdList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes getItems() directly, so this list must be the same one, in the same
		// order, that backs the adapter.
		UserIDItem item = (UserIDItem) userIdList.getItems().get(position);
		fragment.setPhoneNumber(item.getPhoneNumber());
		fragment.setUserName(item.getUserName(), true);

		fragment.fillFromUserId(item);

		if (fragment.userListDialog != null && fragment.userListDialog.isShowing()) {
			fragment.userListDialog.dismiss();
		}
	}
}
