/*
 * A raw Parcelable.Creator for UserIDItem. createFromParcel forwards to readItem, which calls
 * UserIDItem's Parcel constructor, and newArray forwards to newItemArray, which allocates an array
 * of nulls.
 */
package com.sytalor.coopay.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UserIDItemCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel in) {
		return readItem(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}
	
	public UserIDItem readItem (Parcel in){
			return new UserIDItem(in);
		}
	
	public UserIDItem[] newItemArray(int size) {
		return new UserIDItem[size];
	}

}
