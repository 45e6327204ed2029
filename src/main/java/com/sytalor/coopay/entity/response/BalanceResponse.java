/*
 * Decodes a balance reply into a result code and an optional message. The constructor runs decode,
 * which reads the header fields at fixed hex offsets, turns any characters between offset 44 and
 * the final four into text, logs that text, and then calls checkCRC. Because the checksum check
 * runs last, a mismatch replaces the decoded message with the localized CRC error string.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.util.Logger;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.format.StringUtils;

public class BalanceResponse extends ResponseBase {

	private short result;
	private String infoString;
	private short length;
	private byte version, messageType;
	private int uid;
	private long transID;
	private short crc;

	public short getResult() {
		return result;
	}

	public String getInfoString() {
		return infoString;
	}

	/**
	 * Compares the checksum computed over the whole content with the one parsed from it. Only a
	 * mismatch changes infoString, so a good frame keeps whatever decode put there.
	 */
	@Override
	public void checkCRC(String content) {
		// 检查CRC
		short calc = MessageUtils.calculateCrc(content);
		crc = MessageUtils.parseCrc(content);
		if (calc != crc) {
			infoString = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}

	public BalanceResponse(String response) {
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
		// ***** 以下是可变长度 *****
		// 提示
		if (response.length() - 4 <= 44) {
			// Example: a 48-character reply leaves nothing between offset 44 and the final four
			// characters, so there is no message. A 56-character reply gives the eight hex
			// characters at 44–51.
			infoString = null;
		} else {
			StringBuffer temp = new StringBuffer(response.substring(44, response.length() - 4));
			infoString = StringUtils.hexToText(temp.toString());
		}
		Logger.log("INFOString = " + infoString);

		// 检查CRC
		checkCRC(response);
	}

	@Override
	public String toString() {
		return "BalanceResponse [uid=" + uid + ", transID=" + transID + ", result=" + result + ", INFOString=" + infoString + "]";
	}

}
