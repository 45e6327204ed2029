package com.sytalor.coopay.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator. The typed helpers return ContactBean, and createFromParcel and newArray just widen
 * their results to Object.
 */
final class ContactBeanCreator implements Parcelable.Creator {

	public ContactBean readContact(Parcel in) {
		return new ContactBean(in);
	}

	public ContactBean[] newContactArray(int size) {
		return new ContactBean[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return readContact(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newContactArray(size);
	}
}
