/*
 * Describes one grid entry: an image string, a text string and the FunctionTag that identifies its
 * action. Instances are held inside MainGridViewItemStatus.
 */
package com.sytalor.coopay.item;

import java.io.Serializable;

public class MainGridViewItem implements Serializable {

	private static final long serialVersionUID = 7936281687438691421L;
	public String imageStr;
	public String itemTxt;
	public FunctionTag tagFunction;

	/**
	 * Leaves all fields null; only this class can call it.
	 */
	private MainGridViewItem() {
	}

	public MainGridViewItem(String imageStr, String itemTxt, FunctionTag tag) {
		this.imageStr = imageStr;
		this.itemTxt = itemTxt;
		this.tagFunction = tag;
	}

	public FunctionTag getFunctionTag() {
		return tagFunction;
	}

	public enum FunctionTag {
		CooBillTransfer, BankTransfer, CreditCardCharging, OtherTransfer, Charging, Demand, BanlanceQuery, DetailTransactions, AccountMgr, QRCode, Setting, Contacts, BuyBonus, More
	}
}
