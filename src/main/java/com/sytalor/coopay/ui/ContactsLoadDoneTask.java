/*
 * The completion step for ContactsLoadTask. It binds the contacts when any exist, then hides the
 * empty-state view.
 */
package com.sytalor.coopay.ui;

class ContactsLoadDoneTask implements Runnable {
	
	final ContactsLoadTask owner;
	
	ContactsLoadDoneTask(ContactsLoadTask owner){
		this.owner = owner;
	}

	@Override
	public void run() {
				if (owner.activity.contacts.size() > 0) {
					owner.activity.bindContacts(owner.activity.contacts);
				}
				owner.activity.showEmptyState(false);
	}
}
