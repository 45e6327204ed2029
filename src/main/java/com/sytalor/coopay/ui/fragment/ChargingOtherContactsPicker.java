/*
 * Opens the contacts list in single-choice mode for a result, which comes back to the fragment
 * with request code 6, so that is the value its result handling must match.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.ui.MainContactsListActivity;
import com.sytalor.widget.Command;

class ChargingOtherContactsPicker extends Command {
	final ChargingOtherFragment fragment;
	ChargingOtherContactsPicker(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		android.content.Intent contacts = new android.content.Intent(this.fragment.getActivity(), MainContactsListActivity.class);
		contacts.putExtra("view", "singleChoice");
		this.fragment.startActivityForResult(contacts, 6);
	}
}
