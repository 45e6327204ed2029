/*
 * When a user is picked from the list dialog, copies that entry's phone number and name into
 * DemandActivity, lets fillFromUserItem fill the remaining fields, then closes the dialog.
 */
package com.sytalor.coopay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;

class DemandUserIdItemClickListener implements AdapterView.OnItemClickListener {
	
	DemandUserIdItemClickListener(DemandActivity act, UserIDList ls)
	{
		activity = act;
		list = ls;
	}
	
	final DemandActivity activity;
	final UserIDList list;
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// The click position indexes list directly, so the adapter must show items in the same
		// order.
		UserIDItem selectedUser = list.getItems().get(index);
		// The phone number goes through the activity's setter, while the name is written straight
		// into userNameView.
		activity.setPhoneNumber(selectedUser.getPhoneNumber());
		activity.userNameView.setText(selectedUser.getUserName());
		activity.fillFromUserItem(selectedUser);
		// Dismissed only if the dialog exists and is still shown.
		if(activity.userListDialog != null && activity.userListDialog.isShowing())
		{
			activity.userListDialog.dismiss();
		}
	}

}
