/*
 * Implemented by ContactListAdapter to fill and classify pinned section headers.
 */
package com.sytalor.widget;

import android.view.View;

public interface SectionHeaderRenderer {
	public void bindHeader(View view, int position, int alpha);
	public int getHeaderType(int position);
}
