/*
 * Decodes an exchange-rate reply. decode reads the fixed header and goes on to the variable part
 * only when the result code is zero. That part holds two eight-character type fields kept as raw
 * hex text, a length-prefixed rate string and an optional 24-character update time, followed by
 * the checksum check. For a nonzero result those fields stay null and checkCRC is never called, so
 * crc stays 0 and infoString stays null.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.util.HexParser;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.format.StringUtils;

public class QueryExchangeRateResponse extends ResponseBase {
	private String TAG = "QueryExchageRateResponseContent";
	private int uid;
	private long transID;
	private short length;
	private byte version, messageType;
	private short result;
	private String exchangeRate = null;
	private String infoString = null;
	private String oldType,newType,updateTime;
	private short crc;

	public short getResult() {
		return result;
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

	public String getExchangeRate() {
		return exchangeRate;
	}

	public QueryExchangeRateResponse(String response) {
		decode(response);
	}

	@Override
	public void decode(String response) {
		/*-- 固定长度字段 --*/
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

		/*-- 变长部分数据 --*/
		if(result==0) {
			// Field positions after offset 60 depend on the length read at 62–63, so every later
			// offset is computed from it.
			StringBuffer temp = new StringBuffer(response.substring(44, 52));
			oldType = temp.toString();
			temp = new StringBuffer(response.substring(52, 60));
			newType = temp.toString();
			byte timeLength = HexParser.parseByte(response.substring(60, 62),16);
			timeLength = HexParser.parseByte(response.substring(62, 64),16);
			// Example: a length of 5 puts the rate at characters 64–73 and the update time at
			// 74–97. That time is read only when the reply is at least 102 characters long, which
			// leaves the last four untouched.
			exchangeRate = StringUtils.hexDecode(response.substring(64,64+2*timeLength));
			if(response.length() - 4 >= 64+2*timeLength+24)
				updateTime = StringUtils.hexDecode(response.substring(64+2*timeLength,64+2*timeLength+24));

			// 检查CRC
			checkCRC(response);
		}

	}

	@Override
	public String toString() {
		return "QueryExchageRateResponseContent [TAG=" + TAG + ", length=" + length + ", version=" + version + ", messageType=" + messageType + ", uid=" + uid + ", transID=" + transID
				+ ", result=" + result + ", oldType=" + oldType +", newType=" + newType +", exchangeRate=" + exchangeRate +", updateTime=" + updateTime +", INFOString=" + infoString + ", crc=" + crc + "]";
	}
}
