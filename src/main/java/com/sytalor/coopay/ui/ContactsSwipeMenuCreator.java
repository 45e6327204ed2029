/*
 * Builds the same swipe menu for each contacts row: a single delete item with a solid colour
 * background, the delete icon, and a width of 90 dp that the activity converts to pixels. As the
 * first item it has index 0, which ContactsSwipeItemListener handles as delete.
 */
package com.sytalor.coopay.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.sytalor.coopay.R;
import com.sytalor.widget.swipemenu.SwipeMenu;
import com.sytalor.widget.swipemenu.SwipeMenuCreator;
import com.sytalor.widget.swipemenu.SwipeMenuItem;

class ContactsSwipeMenuCreator implements SwipeMenuCreator {

	final MainContactsListActivity activity;
	
	ContactsSwipeMenuCreator(MainContactsListActivity a) {
		activity = a;
	}

	@Override
	public void create(SwipeMenu menu) {
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				activity.getApplicationContext());
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
				0x3F, 0x25)));
		// set item width
		deleteItem.setWidth(activity.dp2px(90));
		// set a icon
		deleteItem.setIcon(R.drawable.ic_delete);
		// add to menu
		menu.addMenuItem(deleteItem);
	}

}
