/*
 * Runs on the UI thread after ContactsCursorProcessor fills the list. It binds the contacts when
 * there is at least one, then hides the empty state.
 */
package com.sytalor.coopay.ui;

class ContactsLoadDoneRunnable implements Runnable {
	
	final ContactsCursorProcessor owner;
	
	ContactsLoadDoneRunnable(ContactsCursorProcessor ccp){
		owner = ccp;
	}

	@Override
	public void run() {
				if (owner.handler.activity.contacts.size() > 0) {
					owner.handler.activity.bindContacts(owner.handler.activity.contacts);
				}
				owner.handler.activity.showEmptyState(false);
	}
}
