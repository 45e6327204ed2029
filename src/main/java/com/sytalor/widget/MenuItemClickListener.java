package com.sytalor.widget;

import com.sytalor.widget.swipemenu.SwipeMenu;

/**
 * Returning true keeps the swipe menu open. Returning false lets it close.
 */
public interface MenuItemClickListener {
	  /**
     * Callback to implement to this to be notified of an item click in a menu.
     * @param position The list position of the item whose menu was clicked.
     * @return true if the click was handled
     */
    boolean onMenuItemSelected(int position, SwipeMenu menu, int index);
}
