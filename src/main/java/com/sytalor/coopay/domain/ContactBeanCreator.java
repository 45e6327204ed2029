/*
 * Builds ContactBean objects and arrays for Android's parcel machinery. createFromParcel forwards
 * to readContact, which calls the ContactBean Parcel constructor, and newArray forwards to
 * newContactArray, which allocates an array of nulls.
 */
package com.sytalor.coopay.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactBeanCreator implements Parcelable.Creator<ContactBean> {

	public ContactBean readContact(Parcel in) {
		return new ContactBean(in);
	}

	public ContactBean[] newContactArray(int size) {
		return new ContactBean[size];
	}

	@Override
	public ContactBean createFromParcel(Parcel in) {
		return readContact(in);
	}

	@Override
	public ContactBean[] newArray(int size) {
		return newContactArray(size);
	}
}
