/*
 * Decodes a transaction query reply at fixed character offsets: the header, a two-byte result, an
 * account type byte, two 28-byte session ids, a record count, and then the records as text up to
 * the CRC. The constructor decodes at once, so getters always reflect the message passed in.
 * checkCRC runs last and sets errorMessage on a mismatch.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.util.HexParser;
import com.sytalor.format.StringUtils;

public class QueryTransactionsResponse extends ResponseBase{
	private short length;
	private byte version;
	private byte messageType;
	private int uid;
	private long transactionId;
	private short result;
	private byte accountType;
	String preSessionId; 
	String lastSessionId;
	private short totalRecordNum;  
	private String transactionRecord;
	private short crc;
	private String errorMessage;

	public QueryTransactionsResponse(String message) {
		
		decode(message);
	}
	
	public short getResult() {
		return result;
	}

	public String getPreSessionId() {
		return preSessionId;
	}

	public String getLastSessionId() {
		return lastSessionId;
	}

	@Override
	public void checkCRC(String message) {
		short calCrc = MessageUtils.calculateCrc(message);
		crc = MessageUtils.parseCrc(message);
		if(calCrc != crc) {
			errorMessage = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}
	
	public String getTransactionRecord() {
		return transactionRecord;
	}

	@Override
	public void decode(String Content) {
		length = HexParser.parseShort(Content.substring(1, 4), 16);
		version = HexParser.parseByte(Content.substring(4, 6), 16);
		messageType = HexParser.parseByte(Content.substring(6, 8), 16);
		uid = HexParser.parseInt(new StringBuffer(Content.substring(8, 16)).toString(), 16);
		transactionId = HexParser.parseLong(new StringBuffer(Content.substring(24, 40)).toString(), 16);
		// Result is two bytes at characters 40-44; account type is one byte at 44-46.
		result = HexParser.parseShort(Content.substring(40, 44), 16);
		accountType = HexParser.parseByte(Content.substring(44, 46), 16);
		
		// Each session id is 56 hex characters (28 bytes) decoded with hexDecode: the first from
		// 46 to 102, the second from 102 to 158.
		String session1 = new StringBuffer(Content.substring(46, 102)).toString();
		String session2 = new StringBuffer(Content.substring(102, 158)).toString();
		
		preSessionId = StringUtils.hexDecode(session1);
		lastSessionId = StringUtils.hexDecode(session2);
		
		// The record count is a short at 158-162. Records run from 162 up to the four CRC
		// characters at the end, so a 300-character message has records at 162-296.
		totalRecordNum = HexParser.parseShort(Content.substring(158, 162), 16);
		// A count of zero or less sets the fixed no-transaction text and leaves transactionRecord
		// null.
		if(totalRecordNum > 0 ) {
			transactionRecord = StringUtils.hexToText(new StringBuffer(Content.substring(162, Content.length()-4)).toString());
		}
		else {
			errorMessage = "There is no transaction.";
			transactionRecord = null;
		}
		// Runs after the count check, so a CRC mismatch overwrites the no-transaction text with
		// the CRC error text.
		checkCRC(Content);
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "QueryTransactionsResponse [length=" + length + ", version="
				+ version + ", messageType=" + messageType + ", uid=" + uid
				+ ", transID=" + transactionId + ", result=" + result
				+ ", accountType=" + accountType + ", preSessionId="
				+ preSessionId + ", lastSessionId=" + lastSessionId
				+ ", totalTransactionRecordNum=" + totalRecordNum
				+ ", transactionRecord=" + transactionRecord
				+ ", crc=" + crc + "]";
	}
}
