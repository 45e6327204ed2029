/*
 * Builds a fixed 63-byte request and renders it as a hex string. The fields go in this order:
 * sequence number, timestamp, type byte, a 20-byte padding field, the mode byte, the message
 * padded to 28 bytes, and an end flag.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class ByteStringRequest implements Payload {

	public int sequenceNo; // first 4 bytes
	public long timestamp; // next 8 bytes
	public byte type; // 1 char: 1 byte
	public String padding = "00"; // 20 bytes
	private String text; // 28 bytes
	public byte endFlag = 6; // 1 char: 1 byte
	private byte mode;

	public ByteStringRequest(byte code, byte mode, String message) {
		sequenceNo = StringUtils.getSubscriberId();
		timestamp = StringUtils.currentTimeMillisMasked();
		this.type = code;
		text = message;
		this.mode = mode;
	}

	@Override
	public String encode() {
		StringBuilder stringBuilder = new StringBuilder()
			.append(StringUtils.intToHex(sequenceNo)) 				 // 4 bytes: 8
			.append(StringUtils.longToHex(timestamp)) 				 // 8 bytes: 16
			.append(StringUtils.byteToHex(type)) 					 // 1 byte: 2
			.append(StringUtils.padHex(padding, 20))
			.append(StringUtils.byteToHex(mode))
			.append(StringUtils.padHex(text, 28))
			.append(StringUtils.byteToHex(endFlag));
			
		return stringBuilder.toString();
	}

	@Override
	public int getSize() {
		// 63 = 4 + 8 + 1 + 20 + 1 + 28 + 1, the byte widths appended in encode. Changing a field
		// width there means changing this total too.
		return 63;
	}

}
