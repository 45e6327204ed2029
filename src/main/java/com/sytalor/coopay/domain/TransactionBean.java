/*
 * A Serializable record of one transaction: an ID, the amount as text, status, time text, transfer
 * type, source, the counterpart's name and phone, an in/out flag, a reason and a bin type. Several
 * accessor pairs reach the same field: getAmount/getAmt, getDate/getTransferTime,
 * getPhoneNumber/getTelNo, getTransId/getTransactionId and getType/getTransferType, with matching
 * setters that delegate. getHead derives a year-month label from the transfer time and keeps it in
 * head.
 */
package com.sytalor.coopay.domain;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable by Java
	 * deserialization.
	 */
	private static final long serialVersionUID = 13806744672990779L;

	// 交易单号
	String transactionId;
	// 交易金额
	String amt;
	// 交易状态
	int status;
	// 交易时间
	String transferTime;
	// 交易方式
	byte transferType;
	// 来源
	String source;
	//目标用户姓名
	String userName;
	//目标用户手机号
	String telNo;
	// 交易类型
	int inOutFlag;
	// 原因
	String reason;
	/**
	 * Written only by getHead. Setting transferTime leaves head stale until getHead runs again,
	 * and the stale value is what gets serialized.
	 */
	String head;
	
	int binType;
	
	public String getAmount() {
		return amt;
	}

	public String getAmt() {
		return amt;
	}
	public int getBinType() {
		return binType;
	}
	public String getDate() {
		return getTransferTime();
	}
	/**
	 * Parses the yyyy-MM at the start of transferTime (yyyy-MM-dd HH:mm:ss, or a date alone) and
	 * returns it; a null or unreadable transferTime gives an empty head. The result is also stored
	 * in head, and it is recomputed on every call.
	 */
	public String getHead() {
		
		// A fresh formatter is made on each call because SimpleDateFormat keeps internal state and
		// is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		// With a ParsePosition, parse returns null instead of throwing, and it stops after the
		// month. A text that starts with a four-digit year, a dash and a two-digit month gives
		// back those seven characters, and any day or time after them is ignored.
		ParsePosition pos = new ParsePosition(0);
	
		// 如果字符串转化发生错误则返回null
		Date strtodate = transferTime == null ? null : sdf.parse(transferTime, pos);
		// An empty head, not null, marks a missing or unreadable time.
		head = strtodate == null ? "" : sdf.format(strtodate);
		return head;
	}
	public int getInOutFlag() {
		return inOutFlag;
	}

	public String getPhoneNumber() {
		return telNo;
       
	}

	public String getReason() {
		return reason;
	}

	public String getSource() {
		return source;
	}

	public int getStatus() {
		return status;
	}

	public String getTelNo() {
		return telNo;
	}

	public String getTransId() {
		return transactionId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransferTime() {
		return transferTime;
	}

	public byte getTransferType() {
		return transferType;
	}

	public byte getType() {
		return transferType;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * setAmount, setDate, setPhoneNumber and setType all delegate to the primary setter, so logic
	 * added there covers both names.
	 */
	public void setAmount(String amt) {
		this.setAmt(amt);
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}
	public void setBinType(int binType) {
		this.binType = binType;
	}
	public void setDate(String transferTime) {
		this.setTransferTime(transferTime);
	}

	public void setInOutFlag(int inOutFlag) {
		this.inOutFlag = inOutFlag;
	}

	public void setPhoneNumber(String telNo) {
		this.setTelNo(telNo);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public void setTransId(String transId) {
		this.transactionId = transId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransferTime(String transferTime) {
		this.transferTime = transferTime;
	}

	public void setTransferType(byte transferType) {
		this.transferType = transferType;
	}

	public void setType(byte type) {
		this.setTransferType(type);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
