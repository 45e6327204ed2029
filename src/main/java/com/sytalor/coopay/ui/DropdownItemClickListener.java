/*
 * Picking any dropdown entry starts a user name lookup; the chosen position and id are not used.
 */
package com.sytalor.coopay.ui;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener {
	
	DropdownItemClickListener(DemandActivity a)
	{
		activity = a;
	}
	
	final DemandActivity activity;
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		activity.queryUserName();
	}

}
