/*
 * Decodes a reply that consists only of the fixed header and a four-hex-character result code at
 * 40–43. The constructor runs decode, which reads the header fields and then calls checkCRC. Only
 * the result is exposed, and infoString is set only when the checksum does not match.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;

public class SimpleResponse extends ResponseBase {

	private int uid;
	private long transID;
	private short result;
	private String infoString;
	private short length;
	private byte version, messageType;
	private short crc;

	public short getResult() {
		return result;
	}


	@Override
	public void checkCRC(String content) {
		// 检查CRC
		short calc = MessageUtils.calculateCrc(content);
		// crc keeps the value parsed from the content, whether or not it matched the computed one.
		crc = MessageUtils.parseCrc(content);
		if (calc != crc) {
			infoString = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}

	public SimpleResponse(String response) {
		decode(response);
	}

	@Override
	public void decode(String response) {
		// ***** 长度固定，直接取数 *****
		// 长度
		length = HexParser.parseShort(response.substring(1, 4), 16);
		// 版本
		version = HexParser.parseByte(response.substring(4, 6), 16);
		// 消息类型
		messageType = HexParser.parseByte(response.substring(6, 8), 16);
		// 用户ID
		uid = HexParser.parseInt(new StringBuffer(response.substring(8, 16)).toString(), 16);
		// 请求流水号
		transID = HexParser.parseLong(new StringBuffer(response.substring(24, 40)).toString(), 16);
		// 结果
		result = HexParser.parseShort(response.substring(40, 44), 16);

		// 检查CRC
		checkCRC(response);
	}

}
