/*
 * Holds a phone number, a user name and a real name in public mutable fields; toString prints all
 * three in one bracketed line.
 */
package com.sytalor.coopay.domain;

public class CooBillItem {

	public String phoneNumber;
	public String userName;
	public String realName;

	public CooBillItem(String phoneNumber, String userName, String realName) {
		this.phoneNumber = phoneNumber;
		this.userName = userName;
		this.realName = realName;
	}

	@Override
	public String toString() {
		return "CooBillItem [phoneNumber=" + phoneNumber + ", userName="
				+ userName + ", realName=" + realName + "]";
	}
}
