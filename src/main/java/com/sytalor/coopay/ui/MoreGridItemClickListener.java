/*
 * Handles a tap on a grid item. The tapped item goes into the result intent under "item" and is
 * removed from the adapter, the remaining items are saved as other channels, and the activity
 * finishes with RESULT_OK.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.coopay.item.MainItemManager;
import com.sytalor.widget.adapter.GridAdapter;

class MoreGridItemClickListener implements AdapterView.OnItemClickListener {
	final MoreGridViewActivity activity;
	final GridAdapter adapter;
	
	MoreGridItemClickListener(MoreGridViewActivity ac, GridAdapter adp) {
		activity = ac;
		adapter = adp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// The item is read before removeItem; afterwards the position would point at the following
		// item.
		result.putExtra("item", (MainGridViewItemStatus) adapter.getItem(position));
		adapter.removeItem(position);
		MainItemManager.getInstance().saveOtherChannels(adapter.getItems());
		activity.setResult(android.app.Activity.RESULT_OK, result);
		activity.finish();
	}
}
