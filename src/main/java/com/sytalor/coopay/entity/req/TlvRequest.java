/*
 * Sends a kind byte and a tag-1 TLV holding the currency string, after the usual sequence number
 * and timestamp header. A timestamp of 0 means use the current masked time.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.format.StringUtils;

public class TlvRequest implements Payload {

	public int sequenceNo = StringUtils.getSubscriberId(); // first 4 bytes
	public long timestamp; // next 8 bytes
	public byte kind;
	public TLVItem item;

	public TlvRequest(String currency, byte kind, long timestamp) {
		if (timestamp != 0) {
			this.timestamp = timestamp;
		} else {
			this.timestamp = StringUtils.currentTimeMillisMasked();
		}
		this.kind = kind;

		// item is built whatever the kind; encode writes the kind byte before it.
		this.item = new TLVItem((byte) 1, currency);
	}

	@Override
	public String encode() {
		StringBuilder stringBuilder = new StringBuilder()
			.append(StringUtils.intToHex(sequenceNo))			// 4 bytes: 8
			.append(StringUtils.longToHex(timestamp))			// 8 bytes: 16
			.append(StringUtils.byteToHex(kind))				// 1 byte: 2
			.append(item.toHexString());
			
		return stringBuilder.toString();
	}

	@Override
	public int getSize() {
		// 13 covers the 12 header bytes and the kind byte. The TLV reports its own length, so the
		// total follows the currency string.
		return 13 + item.getSize();
	}

}
