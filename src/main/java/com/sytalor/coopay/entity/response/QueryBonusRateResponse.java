/*
 * Decodes a bonus-rate reply into a result code, an amount string and optional message text.
 * decode reads the fixed header and always decodes the 16 hex characters at 44–59 into amount. It
 * turns anything between offset 60 and the final four characters into the message, then runs
 * checkCRC. getAmount trims the amount only when called, and toString calls it too.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.format.StringUtils;

public class QueryBonusRateResponse extends ResponseBase{
	private String TAG = "QueryBonusRateResponseContent";
	private short result;
	String amount;
	private String infoString = null;
	private short length;
	private byte version, messageType;
	private int uid;
	private long transID;
	private short crc;
	public QueryBonusRateResponse(String response) {
		decode(response);
	}
	public short getResult() {
		return result;
	}
	
	public String getInfoString() {
		return infoString;
	}
	
	/**
	 * Scans the default-charset bytes of amount for the first zero byte and cuts the string there.
	 * With no zero byte, flag stays at the byte count and the whole string is kept. Example: bytes
	 * '1', '.', '5', 0, 0 become "1.5".
	 */
	public String getAmount(){
		byte[] bytes = amount.getBytes();
		int flag = bytes.length;
		for(int n=0;n<bytes.length;n++){
			if(bytes[n] == 0){
				flag = n;
				break;
			}
		}
		// The trimmed value is stored back, so later calls, including the one in toString, find no
		// zero byte and return the same string.
		amount = amount.substring(0, flag);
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
		// the 8-byte price is sent whatever the result
		amount = StringUtils.hexDecode(response.substring(44, 60));

		// 提示
		if (response.length() - 4 <= 60) {
			// The message begins after the amount, so the cut-off is 60 rather than 44. Replies of
			// 64 characters or fewer carry no message.
			infoString = null;
		} else {
			StringBuffer temp = new StringBuffer(response.substring(60, response.length() - 4));
			infoString = StringUtils.hexToText(temp.toString());
		}
		// 检查CRC
		checkCRC(response);
	}
	@Override
	public String toString() {
		return "QueryBonusRateResponseContent [TAG=" + TAG + ", length=" + length + ", version=" + version + ", messageType=" + messageType + ", uid=" + uid + ", transID=" + transID
				+ ", result=" + result + ", amount=" + getAmount() + ", INFOString=" + infoString + ", crc=" + crc + "]";
	}
	
	
}
