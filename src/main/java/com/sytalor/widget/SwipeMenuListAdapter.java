/*
 * Wraps a list adapter with swipe menus and forwards menu events to the owning list view's
 * listener and creator fields.
 */
package com.sytalor.widget;

import android.content.Context;
import android.widget.ListAdapter;

import com.sytalor.widget.swipemenu.SwipeMenuView;
import com.sytalor.widget.swipemenu.SwipeMenu;
import com.sytalor.widget.swipemenu.SwipeMenuAdapter;

class SwipeMenuListAdapter extends SwipeMenuAdapter {

	final PHListViewWithSwipe owner;
	
	SwipeMenuListAdapter(PHListViewWithSwipe listView, Context context, ListAdapter adapter) {
		super(context, adapter);
		owner = listView;
	}

	@Override
	public void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		boolean handled = false;
		if (owner.menuItemClickListener != null) {
			handled = owner.menuItemClickListener.onMenuItemSelected(view.getPosition(), menu, index);
		}
		// The row's menu closes unless the listener returned true, including when no listener is
		// set.
		if(owner.touchView!=null && handled==false){
			owner.touchView.closeMenu();
		}
	}


	@Override
	public void onMenuCreated(SwipeMenu menu) {
		// Without a creator, the menu is left as it was created, with nothing added here.
		if (owner.menuCreator != null) {
			owner.menuCreator.create(menu);
		}
	}

}
