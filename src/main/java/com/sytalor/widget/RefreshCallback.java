/*
 * Callback pair for a refresh request and a load-more request.
 */
package com.sytalor.widget;

public interface RefreshCallback {
	public void onRefresh();
	public void onLoadMore();
}
