/*
 * Notified with a position on selection and while scrolling through positions.
 */
package com.sytalor.widget;

public interface PositionListener {
	public void onPositionSelected(int position);
	public void onPositionScrolled(int position);
}
