/*
 * Decodes a transfer reply whose layout differs from the others. The result is a single byte at
 * 40–41 and a four-hex-character amount follows at 42–45, so optional message text starts at 46.
 * decode reads these fields and turns any characters before the final four into text. It calls
 * checkCRC last, so a mismatch overwrites the message.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.format.StringUtils;

public class TransferResponse extends ResponseBase {

	private String TAG = "TransferResponse";
	private int uid;
	private long transID;
	private byte result;
	private short amount;
	private String infoString;

	private short length;
	private byte version, messageType;
	private short crc;

	public int getUid() {
		return uid;
	}

	public long getTransID() {
		return transID;
	}

	public short getAmount() {
		return amount;
	}

	@Override
	public void checkCRC(String content) {
		// 检查CRC
		short calc = MessageUtils.calculateCrc(content);
		crc = MessageUtils.parseCrc(content);
		if (calc != crc) {
			infoString = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}

	public TransferResponse(String response) {
		decode(response);
	}

	public String getInfoString() {
		return infoString;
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
		result = HexParser.parseByte(response.substring(40, 42), 16);
		// 金额
		amount = HexParser.parseShort(response.substring(42, 46), 16);

		// ***** 以下是可变长度 *****
		// 提示
		if (response.length() - 4 <= 46) {
			// Replies of 50 characters or fewer have nothing between offset 46 and the trailing
			// four, so infoString stays null.
			infoString = null;
		} else {
			StringBuffer temp = new StringBuffer(response.substring(46, response.length() - 4));
			infoString = StringUtils.hexToText(temp.toString());
		}

		// 检查CRC
		checkCRC(response);
	}
}
