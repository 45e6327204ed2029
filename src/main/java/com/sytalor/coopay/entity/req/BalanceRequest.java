/*
 * Encodes the smallest request body: a 4-byte sequence number followed by an 8-byte transaction
 * id. Both are drawn once at construction, so encode repeats the same ids on every call, and
 * getSize is a fixed 12.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class BalanceRequest implements Payload {
	private static String tag = "BalanceRequestContent";
	
	public int sequenceNo;
	public long transactionId;

	public BalanceRequest(){
		this.sequenceNo = StringUtils.getSubscriberId();
		this.transactionId = StringUtils.currentTimeMillisMasked();
	}


	@Override
	public String encode() {
		
		return StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId);
	}
	
	@Override
	public int getSize() {
		return 4+8;
	}
		
}
