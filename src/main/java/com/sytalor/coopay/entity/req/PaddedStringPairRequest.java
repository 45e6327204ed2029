/*
 * Sends a key and a value, each right-padded with NUL characters to at least 4 chars, as raw bytes
 * in hex after the sequence number and timestamp.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class PaddedStringPairRequest implements Payload {

	public int sequenceNo = StringUtils.getSubscriberId(); // first 4 bytes
	public long timestamp; // next 8 bytes
	public String key;
	public String value;
	
	public PaddedStringPairRequest(String key, String value, long timestamp) {

		if (timestamp != 0) {
			this.timestamp = timestamp;
		} else {
			this.timestamp = StringUtils.currentTimeMillisMasked();
		}

		this.key = key;
		this.value = value;
		
		// NUL chars are appended up to 4, so "ab" becomes 4 chars. A null key or value
		// throws NullPointerException.
		while (this.key.length() < 4)
			this.key += (char) 0;
		while (this.value.length() < 4)
			this.value += (char) 0;
	}
	
	@Override
	public String encode() {
		// getBytes uses the platform default charset, so the byte count follows that encoding
		// rather than the char count.
		StringBuilder stringBuilder = new StringBuilder()
			.append(StringUtils.intToHex(sequenceNo))						 
			.append(StringUtils.longToHex(timestamp))
			.append(StringUtils.toFormattedString(key.getBytes(), key.getBytes().length))
			.append(StringUtils.toFormattedString(value.getBytes(), value.getBytes().length));
		
		return stringBuilder.toString();
	}

	@Override
	public int getSize() {
		// 20 = 4 + 8 + 4 + 4, which holds only when key and value each encode to exactly 4 bytes;
		// longer strings are not truncated.
		return 20;
	}

}
