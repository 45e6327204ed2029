/*
 * Receives the cursor from an asynchronous contacts-provider query, whatever the token or cookie.
 * It processes the cursor on a new thread running ContactsCursorProcessor.
 */
package com.sytalor.coopay.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class ContactsQueryHandler extends AsyncQueryHandler {
	final MainContactsListActivity activity;

	public ContactsQueryHandler(MainContactsListActivity a, ContentResolver cr) {
		super(cr);
		activity = a;
	}

	
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		new Thread(new ContactsCursorProcessor(this, cursor)).start();
	}

}
