/*
 * Loads saved contacts from the app's own t_contacts table rather than from the system provider.
 * doInBackground runs the SQL off the UI thread, and onPostExecute passes the cursor to
 * processCursor. processCursor fills contacts and contactsById with ContactBean entries, calls
 * prepareContacts, and posts ContactsLoadDoneTask, or ContactsEmptyTask for a null or empty
 * cursor. Its finally block closes the cursor and releases the load lock.
 */
package com.sytalor.coopay.ui;

import android.database.Cursor;
import android.os.AsyncTask;

import com.sytalor.coopay.domain.ContactBean;

import java.util.ArrayList;
import java.util.HashMap;

class ContactsLoadTask extends AsyncTask<String, Integer, Cursor> {

	final MainContactsListActivity activity;

	ContactsLoadTask(MainContactsListActivity a) {
		activity = a;
	}

	@Override
	protected Cursor doInBackground(String... params) {
		return queryContacts(params);
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		processCursor(cursor);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}

	// query db as async here.
	protected Cursor queryContacts(String... params) {

		// For each coopay_account the query keeps the row with the latest alternation_time, taking
		// the largest id among ties, and sorts the result by sort_key with the LOCALIZED
		// collation. For example, two rows for one account with times 5 and 9 yield only the row
		// at 9.
		Cursor cursor = activity.dataStore.query(
				"select * from t_contacts where id IN " + "( select "
						+ "max(T_A.id) from t_contacts as T_A "
						+ " where alternation_time "
						+ "=(  select max(T_B.alternation_time)" + "from "
						+ "t_contacts "
						+ "as T_B " + " where T_A."
						+ "coopay_account "
						+ "= T_B.coopay_account " + ")" + "Group by T_A."
						+ "coopay_account" + ")"
						+ " order by sort_key COLLATE LOCALIZED asc", null);
		return cursor;
	}

	/**
	 * This runs on the UI thread through onPostExecute, so the runOnUiThread calls inside it
	 * execute their task immediately.
	 */
	protected void processCursor(Cursor cursor) {
		try {

			if (cursor == null || cursor.getCount() <= 0) {
				activity.runOnUiThread(new ContactsEmptyTask(this));
				return;
			} else {

				activity.contactsById = new HashMap<Integer, ContactBean>();
				activity.contacts = new ArrayList<ContactBean>();

				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					int contactId = cursor.getInt(cursor
							.getColumnIndex("id"));
					String displayName = cursor.getString(cursor
							.getColumnIndex("alias"));
					String sortKey = cursor.getString(cursor
							.getColumnIndex("sort_key"));
					String phoneNum = cursor.getString(cursor
							.getColumnIndex("coopay_account"));

					if (!activity.contactsById
							.containsKey(contactId)) {
						ContactBean bean = new ContactBean();
						bean.setDisplayName(displayName);
						bean.setPhoneNum(phoneNum);
						bean.setSortKey(sortKey);
						bean.setContactId(contactId);
						// Rows from this table have no photo, so the photo id is set to 0 and no
						// lookup key is set.
						bean.setPhotoId((long) 0);
						activity.contacts
								.add(bean);
						activity.contactsById.put(
								contactId, bean);
					}

				}
				activity.prepareContacts();
				activity.runOnUiThread(new ContactsLoadDoneTask(this));
				return;
			}
		} catch (Exception e) {
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			activity.loadLock.releaseLoad();
		}
	}

	protected void updateProgress(Integer... progress) {

	}
}
