/*
 * Opens MainContactsListActivity in single-choice mode from BonusOtherFragment; any result comes
 * back to the fragment's onActivityResult under request code 6.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.Intent;

import com.sytalor.coopay.ui.MainContactsListActivity;
import com.sytalor.widget.Command;

	class ContactPickerAction extends Command {
		final BonusOtherFragment fragment;

		ContactPickerAction(BonusOtherFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void execute() {
			Intent intent = new Intent(this.fragment.getActivity(), MainContactsListActivity.class);
			intent.putExtra("view", "singleChoice");
			this.fragment.startActivityForResult(intent, 6);
		}
	}
