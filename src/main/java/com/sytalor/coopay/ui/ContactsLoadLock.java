/*
 * Wraps a one-permit semaphore so that only one contacts load runs at a time. tryAcquireLoad
 * returns false at once while another load holds the permit.
 */
package com.sytalor.coopay.ui;

import java.util.concurrent.Semaphore;

public class ContactsLoadLock {

	// 加载锁
	Semaphore lock;
	final MainContactsListActivity activity;

	public ContactsLoadLock(MainContactsListActivity a) {
		activity = a;
		lock = new Semaphore(1);

	}

	public boolean tryAcquireLoad() {
		return lock.tryAcquire();
	}

	public void releaseLoad() {
		lock.release();
	}

}
