/*
 * A Parcelable list of UserIDItem entries under a one-byte tag. It is written as the tag followed
 * by the list, and the Parcel constructor reads them back in that same order.
 */
package com.sytalor.coopay.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserIDList implements Parcelable{

	public static final Parcelable.Creator<UserIDList> CREATOR = new UserIDListCreator();
	byte tag;
	ArrayList<UserIDItem> items;
	
	public UserIDList(byte tag) {
		super();
		this.tag = tag;
		this.items = new ArrayList<UserIDItem>();
	}
	
	public UserIDList(Parcel in) {
		this.tag = in.readByte();		
		// readArrayList uses UserIDItem's class loader to rebuild the elements that writeList
		// stored.
		this.items = in.readArrayList(UserIDItem.class.getClassLoader());
	}
	/**
	 * Returns the live list, so a caller's changes affect this object and what gets parcelled.
	 */
	public ArrayList<UserIDItem> getItems() {
		return items;
	}
	
	public void addItem(UserIDItem item) {
		items.add(item);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.tag);
		dest.writeList(this.items);
	}
		
}
