/*
 * Caches a menu row's arrow, icon and text views together with the adapter that created them.
 */
package com.sytalor.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
    ImageView arrow;
    ImageView icon;
    TextView text;
	final MenuAdapter owner;
	MenuViewHolder(MenuAdapter menuAdapter) {
		this.owner = menuAdapter;
	}
}
