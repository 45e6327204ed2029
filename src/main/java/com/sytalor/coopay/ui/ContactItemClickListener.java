/*
 * Returns the tapped contact to the calling screen when the activity's viewMode is "singleChoice",
 * compared ignoring case. The ContactBean at the clicked position goes into the result intent
 * under "bean", and the activity finishes with RESULT_OK. In any other mode a tap does nothing.
 */
package com.sytalor.coopay.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.sytalor.coopay.domain.ContactBean;

import java.util.ArrayList;

class ContactItemClickListener implements OnItemClickListener {

	final MainContactsListActivity activity;
	final ArrayList contacts;

	ContactItemClickListener(MainContactsListActivity a, ArrayList list) {
		activity = a;
		contacts = list;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		ContactBean bean = (ContactBean) contacts.get(position);
		Intent intent = new Intent();
		intent.putExtra("bean", bean);
		if (activity.viewMode
				.equalsIgnoreCase("singleChoice")) {
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

}
