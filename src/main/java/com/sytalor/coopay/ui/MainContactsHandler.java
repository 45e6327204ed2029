package com.sytalor.coopay.ui;

import android.os.Handler;
import android.os.Message;

class MainContactsHandler extends Handler {

	final MainContactsListActivity activity;

	MainContactsHandler(MainContactsListActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Only reloadMessage reloads the contacts; every other message is ignored.
		if (msg.what == activity.reloadMessage) {
			activity.reloadContacts();
		}
	}

}
