/*
 * Caches one contact row's avatar, name and number views between getView calls.
 */
package com.sytalor.widget;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	ImageView avatar;
	TextView name;
	TextView number;
}
