/*
 * Opens the contacts list in single-choice mode so the user can pick a payee; the pick comes back
 * to DemandActivity's onActivityResult under request code 6.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;

import com.sytalor.widget.Command;

class ContactPickerAction extends Command {

	ContactPickerAction(DemandActivity a)
	{
		activity = a;
	}
	
	final DemandActivity activity;
	
	@Override
	public void execute() {
		// 选择转账对象
		Intent contactIntent = new Intent(activity, MainContactsListActivity.class);
		contactIntent.putExtra("view", "singleChoice");
		activity.startActivityForResult(contactIntent, 6);
	}

}
