/*
 * A raw Parcelable.Creator behind UserIDList.CREATOR. createFromParcel forwards to readList, which
 * runs UserIDList's Parcel constructor, and newArray forwards to newListArray, which allocates an
 * array of nulls.
 */
package com.sytalor.coopay.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UserIDListCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel in) {
		return readList(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newListArray(size);
	}
	
	public UserIDList readList (Parcel in){
			return new UserIDList(in);
		}
	
	public UserIDList[] newListArray(int size) {
		return new UserIDList[size];
	}

}
