/*
 * Carries only the sequence number and a timestamp, encoded as 12 bytes (24 hex chars); passing 0
 * substitutes the current masked time.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class TimestampRequest implements Payload {

	public int sequenceNo = StringUtils.getSubscriberId(); // first 4 bytes
	public long timestamp; // next 8 bytes

	public TimestampRequest(long timestamp) {
		if (timestamp != 0) {
			this.timestamp = timestamp;
		} else {
			this.timestamp = StringUtils.currentTimeMillisMasked();
		}

	}

	@Override
	public String encode() {
		StringBuilder stringBuilder = new StringBuilder()
			.append(StringUtils.intToHex(sequenceNo))						 // 4 bytes: 8
			.append(StringUtils.longToHex(timestamp));						 // 8 bytes: 16
			
		return stringBuilder.toString();
	}

	@Override
	public int getSize() {
		// Fixed at 4 bytes of sequence number plus 8 of timestamp.
		return 12;
	}

}
