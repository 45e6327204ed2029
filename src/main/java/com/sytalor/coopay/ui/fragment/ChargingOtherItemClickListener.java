/*
 * Runs the fragment's checkAccount whenever any list item is tapped. The item's position, id and
 * view are not used.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class ChargingOtherItemClickListener implements AdapterView.OnItemClickListener {
	final ChargingOtherFragment fragment;
	ChargingOtherItemClickListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		this.fragment.checkAccount();
	}
}
