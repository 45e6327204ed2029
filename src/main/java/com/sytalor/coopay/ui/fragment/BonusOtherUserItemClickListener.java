/*
 * Applies a user picked from the bonus screen's user list. It sets the phone number, then the name
 * with true, then passes the whole item to fillFromUserItem, and finally closes userListDialog if
 * it is showing. The name comes from getName, where the transfer screen's list uses getUserName.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;

	class BonusOtherUserItemClickListener implements AdapterView.OnItemClickListener {
		final UserIDList list;
		final BonusOtherFragment fragment;

		BonusOtherUserItemClickListener(BonusOtherFragment fragment, UserIDList list) {
			super();
			this.fragment = fragment;
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes the list passed in, so the adapter must show those items in the
			// same order.
			UserIDItem item = this.list.getItems().get(position);
			this.fragment.setPhoneNumber(item.getPhoneNumber());

			this.fragment.setUserName(item.getName(), true);

			this.fragment.fillFromUserItem(item);
			// Closes the chooser only after the chosen user is applied.
			if (this.fragment.userListDialog != null && this.fragment.userListDialog.isShowing()) {
				this.fragment.userListDialog.dismiss();
			}
		}
	}
