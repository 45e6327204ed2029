/*
 * Sends a version byte, a tag-3 TLV holding the decimal text of the sequence number, and the
 * channel id padded to 20 bytes, all after the header. The timestamp is always the current masked
 * time.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.format.StringUtils;

public class TlvStringRequest implements Payload {

	public int sequenceNo = StringUtils.getSubscriberId(); // first 4 bytes
	public long timestamp; // next 8 bytes
	public byte version;
	TLVItem idItem;
	String channelId;

	public TlvStringRequest(String channelId) {
		this.timestamp = StringUtils.currentTimeMillisMasked();
		this.version = (byte) 1;
		// sequenceNo is set by its field initializer before this body runs, so the TLV and the
		// header carry the same number.
		this.idItem = new TLVItem((byte) 3, Integer.toString(sequenceNo));
		this.channelId = channelId;
	}

	@Override
	public String encode() {
		StringBuilder stringBuilder = new StringBuilder()
			.append(StringUtils.intToHex(sequenceNo))			// 4 bytes: 8
			.append(StringUtils.longToHex(timestamp))			// 8 bytes: 16
			.append(StringUtils.byteToHex(version))
			.append(idItem.toHexString())
			.append(StringUtils.padHex(channelId, 20));
			
		return stringBuilder.toString();
	}

	@Override
	public int getSize() {
		// 13 = 12 header bytes + 1 version. channelId is counted as encoded, padded to 20 bytes.
		return 13 + idItem.getSize() + StringUtils.padHex(channelId, 20).length() / 2;
	}

}
