/*
 * Single-method callback through which a caller adds SwipeMenuItems to a SwipeMenu.
 */
package com.sytalor.widget.swipemenu;

/**
 * Adds the items of one row's swipe menu.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
