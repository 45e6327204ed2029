/*
 * Runs on the UI thread after ContactsCursorProcessor finds no rows. If an adapter exists, it
 * clears contacts and refreshes the adapter with the alphabetic bar; it then shows the empty
 * state.
 */
package com.sytalor.coopay.ui;

class ContactsEmptyRunnable implements Runnable {
	final ContactsCursorProcessor owner;
	
	ContactsEmptyRunnable(ContactsCursorProcessor ccp){
		owner = ccp;
	}

	@Override
	public void run() {
		if (owner.handler.activity.adapter != null) {
			owner.handler.activity.contacts.clear();
			owner.handler.activity.adapter.notifyAndRefresh(owner.handler.activity.alphabeticBar);
		}
		// 查询结果为空，显示没有联系人界面
		owner.handler.activity.showEmptyState(true);
	}
}
