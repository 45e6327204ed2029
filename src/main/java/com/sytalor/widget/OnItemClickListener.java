/*
 * Callback that receives a clicked view together with its position index.
 */
package com.sytalor.widget;

import android.view.View;

public interface OnItemClickListener {

	void onItemClick(View view, int position);
}
