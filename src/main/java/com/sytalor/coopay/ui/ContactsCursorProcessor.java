/*
 * Builds the activity's contact list from a system contacts cursor on a worker thread. For each
 * row it reads id, name, sort key, photo id and lookup key, runs one or two phone queries to find
 * a number, and stores a ContactBean in both contacts and contactsById. It then calls
 * prepareContacts and posts ContactsLoadDoneRunnable to the UI thread, or posts
 * ContactsEmptyRunnable for a null or empty cursor. The finally block closes the cursor and
 * releases the load lock, including on the empty and exception returns.
 */
package com.sytalor.coopay.ui;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.sytalor.coopay.domain.ContactBean;

import java.util.ArrayList;
import java.util.HashMap;

class ContactsCursorProcessor implements Runnable {

	final ContactsQueryHandler handler;
	final Cursor cursor;

	ContactsCursorProcessor(ContactsQueryHandler qh, Cursor c) {
		handler = qh;
		cursor = c;
	}

	@Override
	public void run() {
		try {

			if (cursor == null || cursor.getCount() <= 0) {
				handler.activity.runOnUiThread(new ContactsEmptyRunnable(this));
				return;
			} else {

				// New collections are assigned from this worker thread, replacing whatever lists
				// the activity held before the load.
				handler.activity.contactsById = new HashMap<Integer, ContactBean>();
				handler.activity.contacts = new ArrayList<ContactBean>();

				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					int contactId = cursor.getInt(cursor
							.getColumnIndex(Contacts._ID));
					String name = cursor.getString(cursor
							.getColumnIndex(Contacts.DISPLAY_NAME));
					String sortKey = cursor.getString(cursor
							.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
					Long photoId = cursor.getLong(cursor
							.getColumnIndex(Contacts.PHOTO_ID));
					String lookupKey = cursor.getString(cursor
							.getColumnIndex(Contacts.LOOKUP_KEY));

					String number = null;

					Cursor phoneCursor = null;
					try {
						// prefer the super primary number, fall back to any number
						String[] phoneNumProjection = new String[] {
								Phone._ID, Phone.NUMBER,
								Phone.IS_SUPER_PRIMARY };
						// The first query matches only the contact's super-primary phone row;
						// column 1 of the projection is Phone.NUMBER.
						phoneCursor = handler.activity.getContentResolver()
								.query(Phone.CONTENT_URI, phoneNumProjection,
										Phone.CONTACT_ID + " = " + contactId
												+ " and "
												+ Phone.IS_SUPER_PRIMARY
												+ " = 1 ", null, null);
						if (phoneCursor != null && phoneCursor.getCount() > 0) {
							phoneCursor.moveToFirst();
							number = phoneCursor.getString(1);
						} else {
							if (phoneCursor != null) {
								phoneCursor.close();
							}
							phoneCursor = null;

							String[] phoneNumDefaultProjection = new String[] {
									Phone._ID, Phone.NUMBER };
							// Without a super-primary row, the first phone row the provider
							// returns for the contact is used. A contact with no phone rows keeps
							// a null number.
							phoneCursor = handler.activity
									.getContentResolver().query(
											Phone.CONTENT_URI,
											phoneNumDefaultProjection,
											Phone.CONTACT_ID + " = "
													+ contactId, null, null);
							if (phoneCursor != null
									&& phoneCursor.getCount() > 0) {
								phoneCursor.moveToFirst();
								number = phoneCursor.getString(1);
							}
							if (phoneCursor != null) {
								phoneCursor.close();
							}
							phoneCursor = null;
						}
					} finally {
						if(phoneCursor != null){
							phoneCursor.close();
						}
						phoneCursor = null;
					}
					// A contact id that was already seen is skipped, so the first row for each id
					// is the one kept.
					if (!handler.activity.contactsById
							.containsKey(contactId)) {
						ContactBean bean = new ContactBean();
						bean.setDisplayName(name);
						bean.setPhoneNum(
								number);
						bean.setSortKey(sortKey);
						bean.setContactId(contactId);
						bean.setPhotoId(photoId);
						bean.setLookUpKey(lookupKey);
						handler.activity.contacts
								.add(bean);
						handler.activity.contactsById.put(
								contactId, bean);
					}

				}
				handler.activity.prepareContacts();
				handler.activity.runOnUiThread(new ContactsLoadDoneRunnable(this));
				return;
			}
		} catch (Exception e) {
			// An exception ends the load without posting either UI runnable; the finally block
			// still closes the cursor and releases the lock.
			return;
		} finally {
			if(cursor != null)
			{
				cursor.close();
			}
			handler.activity.loadLock.releaseLoad();
		}
	}

}
