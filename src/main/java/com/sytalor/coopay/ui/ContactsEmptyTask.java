/*
 * Posted by ContactsLoadTask for a null or empty result. It clears contacts and refreshes the
 * adapter when one exists, then shows the empty state.
 */
package com.sytalor.coopay.ui;

class ContactsEmptyTask implements Runnable {
	final ContactsLoadTask owner;
	
	ContactsEmptyTask(ContactsLoadTask owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.activity.adapter != null) {
			owner.activity.contacts.clear();
			owner.activity.adapter.notifyAndRefresh(owner.activity.alphabeticBar);
		}
		// 查询结果为空，显示没有联系人界面
		owner.activity.showEmptyState(true);
	}
}
