/*
 * Handles swipe-menu taps on the contacts list, where index 0 is the delete item and the only one
 * acted on. Delete passes the contact's alias and coopay_account to dataStore.deleteContact,
 * removes the adapter row, refreshes with the alphabetic bar, and shows the empty state once no
 * rows remain.
 */
package com.sytalor.coopay.ui;

import android.content.ContentValues;

import com.sytalor.coopay.domain.ContactBean;
import com.sytalor.widget.MenuItemClickListener;
import com.sytalor.widget.swipemenu.SwipeMenu;

class ContactsSwipeItemListener implements MenuItemClickListener {

	final MainContactsListActivity activity;
	
	ContactsSwipeItemListener(MainContactsListActivity a) {
		activity = a;
	}

	@Override
	public boolean onMenuItemSelected(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			ContactBean item = (ContactBean)activity.adapter.getItem(position);
			
			ContentValues baseInitialValues = new ContentValues();
			baseInitialValues.put("alias", item.getDisplayName()
					);
			baseInitialValues.put("coopay_account",
					item.getPhoneNum());
			activity.dataStore.deleteContact(
					baseInitialValues);
			
			activity.adapter.removeAt(position);
			activity.adapter.notifyAndRefresh(activity.alphabeticBar);
			if (activity.adapter.getCount() == 0) {
				activity.showEmptyState(true);
			}
			
			break;
		}
		return false;
	}

}
