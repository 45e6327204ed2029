/*
 * Holds the four fields of an acknowledgement payload and serialises them as one hex string in the
 * order uid, transID, messageType, result. getSize reports 15, which equals the Java widths of
 * those fields in bytes: 4 + 8 + 1 + 2.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class RequestData implements Payload {
	public int uid;
	public long transID;
	byte messageType;
	short result;

	public RequestData(int uid, long transID, byte messageType, short result) {

		this.uid = uid;
		this.transID = transID;
		this.messageType = messageType;
		this.result = result;

	}

	@Override
	public String encode() {
		StringBuilder sb = new StringBuilder();

		sb.append(StringUtils.intToHex(uid));
		// 业务请求流水号
		sb.append(StringUtils.longToHex(transID));
		// 请求的业务类型(上级为下级应答时:下级发出的业务请求的类型)
		sb.append(StringUtils.byteToHex(messageType));
		// 结果
		sb.append(StringUtils.shortToHex(result));

		return sb.toString();
	}

	@Override
	public int getSize() {
		return 15;
	}

}
