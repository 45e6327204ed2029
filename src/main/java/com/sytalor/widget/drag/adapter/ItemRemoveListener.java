/*
 * Moves its item out of the grid. It hands the entry to MainItemManager, removes it from the
 * adapter's list and refreshes with no delete button shown.
 */
package com.sytalor.widget.drag.adapter;

import android.view.View;

import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.coopay.item.MainItemManager;
import com.sytalor.util.Logger;

class ItemRemoveListener implements View.OnClickListener{
	final DragAdapter adapter;
	final int position;

	ItemRemoveListener(DragAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View paramView) {
		Logger.debug("remove position = " + position);
		MainGridViewItemStatus item = adapter.items.get(position);
		MainItemManager.getInstance().addOtherChannelItem(item);
		
		// Later entries shift down one slot. The refresh rebinds listeners so each one holds its
		// cell's new position.
		adapter.items.remove(position);
		
		adapter.selectedPosition = -1;
		adapter.notifyDataSetChanged();
	}
}
