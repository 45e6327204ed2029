/*
 * Parcelable record of one looked-up user that is passed between Android components. writeToParcel
 * and the Parcel constructor must keep the same order of the four strings (phone, user name, real
 * name, extra info), so adding a field means changing both.
 */
package com.sytalor.coopay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user of a user-ID or shake lookup reply: TLV 1 phone number, 2 user name, 5 real name and
 * 11 the amount the other party entered.
 */
public class UserIDItem implements Parcelable {

	/**
	 * Android finds this field by name to rebuild items from a Parcel.
	 */
	public static final Parcelable.Creator<UserIDItem> CREATOR = new UserIDItemCreator();

	public String phoneNumber;
	public String userName;
	public String realName;
	/**
	 * Holds TLV 11, the amount; getAmount returns it.
	 */
	public String externalInfo;

	public UserIDItem(String phoneNumber, String userName, String realName, String externalInfo) {
		this.phoneNumber = phoneNumber;
		this.userName = userName;
		this.realName = realName;
		this.externalInfo = externalInfo;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public UserIDItem(Parcel in) {
		this.phoneNumber = in.readString();
		this.userName = in.readString();
		this.realName = in.readString();
		this.externalInfo = in.readString();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoneNum() {
		return phoneNumber;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the same value as getUserName. realName has no getter and is read from the public
	 * field.
	 */
	public String getName() {
		return userName;
	}

	public String getAmount() {
		return externalInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phoneNumber);
		dest.writeString(this.userName);
		dest.writeString(this.realName);
		dest.writeString(this.externalInfo);
	}
}
