/*
 * Receives a position when one is picked and while it changes.
 */
package com.sytalor.widget;

public interface PositionCallback {
	public void onPositionPicked(int position);
	public void onPositionChanged(int position);
}
