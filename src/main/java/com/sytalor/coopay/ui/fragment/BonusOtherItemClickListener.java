/*
 * Re-runs the fragment's phone number query whenever any item in the attached list is clicked; the
 * position and id are ignored.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

	class BonusOtherItemClickListener implements AdapterView.OnItemClickListener {
		final BonusOtherFragment fragment;

		BonusOtherItemClickListener(BonusOtherFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			this.fragment.queryPhoneNumber();
		}
	}
