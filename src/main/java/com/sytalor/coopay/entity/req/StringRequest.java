/*
 * Sends a code string padded to 10 bytes after the 4-byte sequence number and 8-byte timestamp; a
 * timestamp of 0 means use the current masked time.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class StringRequest implements Payload {

	public int sequenceNo = StringUtils.getSubscriberId(); 
	public long timestamp;
	String code;

	public StringRequest(String code, long timestamp) {
		if (timestamp != 0) {
			this.timestamp = timestamp;
		} else {
			this.timestamp = StringUtils.currentTimeMillisMasked();
		}

		this.code = code;
	}

	@Override
	public String encode() {
		StringBuilder stringBuilder = new StringBuilder()
			.append(StringUtils.intToHex(sequenceNo))						 		// sequenceNo - 4 bytes: 8
			.append(StringUtils.longToHex(timestamp))						 		// timestamp - 8 bytes: 16
			.append(StringUtils.padHex(code, 10));								 		// code - 10 bytes: 20
 	 	
		return stringBuilder.toString();
	}

	@Override
	public int getSize() {
		// 22 = 4 + 8 + 10, matching the three fields encode appends.
		return 22;
	}

}
