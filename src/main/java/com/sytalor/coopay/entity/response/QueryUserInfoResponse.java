/*
 * Decodes a user info query reply: the common header, a query type byte, a two-byte result and a
 * single TLV item, then verifies the CRC. INFOString starts null, and only a CRC mismatch sets it.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.util.HexParser;
import com.sytalor.format.StringUtils;

public class QueryUserInfoResponse extends ResponseBase{
	private short length;
	private byte version;
	private byte messageType;
	private int uid;
	private long transactionId;
	private byte queryType;
	private short result;
	private TLVItem tlv;
	private short crc;
	
	private String tag= "QueryUserInfoResponseContent";
	private String INFOString=null;
	

	public QueryUserInfoResponse(String message) {
		
		decode(message);
	}

	public TLVItem getTlv() {
		return tlv;
	}

	public short getResult() {
		return result;
	}
	
	
	public String getInfoString() {
		return INFOString;
	}

	@Override
	public void checkCRC(String message) {
		short calCrc = MessageUtils.calculateCrc(message);
		crc = MessageUtils.parseCrc(message);
		if(calCrc != crc){
			INFOString = CooBillApplication.getInstance().getApplicationContext().getString(R.string.crc_error);
		}
	}

	@Override
	public void decode(String Content) {
		
		length = HexParser.parseShort(Content.substring(1, 4), 16);
		version = HexParser.parseByte(Content.substring(4, 6), 16);
		messageType = HexParser.parseByte(Content.substring(6, 8), 16);
		uid = HexParser.parseInt(new StringBuffer(Content.substring(8, 16)).toString(), 16);
		transactionId = HexParser.parseLong(new StringBuffer(Content.substring(24, 40)).toString(), 16);
		// Query type is at 40-42 and result at 42-46; the TLV's tag byte follows at 46 and its
		// length byte at 48.
		queryType = HexParser.parseByte(Content.substring(40, 42), 16);
		result = HexParser.parseShort(Content.substring(42, 46), 16);
		
		
		byte tlvType = HexParser.parseByte(Content.substring(46,48), 16);
		// The length counts value bytes, so the value spans twice that many hex characters from
		// 50; a length of 11 gives 50 to 72.
		int tlvValueLength = HexParser.parseByte(Content.substring(48,50), 16);

		String tlvhexstring = StringUtils.hexDecode(Content.substring(50, 50+tlvValueLength*2));
		tlv = new TLVItem(tlvType, tlvhexstring);
		// Anything between the TLV and the CRC is not read, though the CRC still covers it.
		checkCRC(Content);
	}
	
	@Override
	public String toString() {
		// Calls tlv.toPrintString, so it relies on decode having set tlv.
		return "QueryUserInfoResponseContent [TAG=" + tag + ", length="
				+ length + ", version=" + version + ", messageType="
				+ messageType + ", uid=" + uid + ", transID=" + transactionId
				+ ", queryType=" + queryType + ", result=" + result
				+ ", INFOString=" + INFOString
				+ ", tlv=" + tlv.toPrintString() + ", crc=" + crc
				+ "]";
	}
}
