/*
 * Binds a section header view and reports a pinned-header state per position.
 */
package com.sytalor.widget;

import android.view.View;

public interface SectionHeaderProvider {
	void bindSectionHeader(View view, int position, int alpha);

	int getPinnedHeaderState(int position);
}
