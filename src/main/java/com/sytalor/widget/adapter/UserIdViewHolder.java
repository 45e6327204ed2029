/*
 * Caches the four text views of a user row, plus the UserIdAdapter that created it.
 */
package com.sytalor.widget.adapter;

import android.widget.TextView;

public class UserIdViewHolder {
	TextView userName;
	TextView realName;
	TextView phone;
	TextView externalInfo;
	final UserIdAdapter owner;
	
	public UserIdViewHolder(UserIdAdapter uidAdapter) {
		this.owner = uidAdapter;
	}
}
