/*
 * Marks its item as no longer shown in the main UI, leaving it in the list, then clears the
 * selection and refreshes.
 */
package com.sytalor.widget.drag.adapter;

import android.view.View;

class HideButtonListener implements View.OnClickListener {
	final ReorderGridAdapter adapter;
	final int position;

	HideButtonListener(ReorderGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View paramView) {
		adapter.items.get(position).setInMainUI(false);

		// Hides the delete button on every cell.
		adapter.selectedPosition = -1;
		adapter.notifyDataSetChanged();
	}
}
