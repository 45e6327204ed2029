/*
 * Sends a user name with a one-byte length prefix after the sequence number and transaction id. A
 * transactionId argument of 0 draws a new masked time-based id; any other value is reused as
 * given.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class UserNameRequest implements Payload {
	public int sequenceNo;
	public long transactionId;
	public byte length;
	public String userName;
	
	 public UserNameRequest(String userName, long transactionId) {
	        this.sequenceNo = StringUtils.getSubscriberId();
	        if (transactionId != 0) {
	            this.transactionId = transactionId;
	        } else {
	            this.transactionId = StringUtils.currentTimeMillisMasked();
	        }
	        this.userName=userName;
	        // userName must be non-null here. Its length is cast to a byte, so names longer than
	        // 127 characters wrap negative, and getSize adds that value directly.
	        this.length=(byte) this.userName.length();
	    }
	 
	@Override
	public String encode() {
		return StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId) + StringUtils.byteToHex(this.length)+ StringUtils.toHex(userName);
	}

	@Override
	public int getSize() {
		return 4+8+1+this.length;
	}

}
