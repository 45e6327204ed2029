/*
 * Builds a request carrying one or two TLV items after the sequence number, transaction id,
 * channel and type. firstValue goes in a tag-1 TLV and secondValue in a tag-2 TLV. Type 2 always
 * creates both. Type 1 creates only the first when firstValue is non-null, and otherwise only the
 * second. For any other type, or type 1 with both values null, no TLV exists and encode returns
 * null.
 */
package com.sytalor.coopay.entity.response;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.format.StringUtils;

public class TLVPacket implements Payload {
	public int sequenceNo;
	public long transactionId;
	public byte channel;
	public byte type;
	
	String firstValue;
	String secondValue;
	
	private TLVItem firstTlv = null;
	private TLVItem secondTlv = null;
	
	public TLVPacket(int sequenceNo, long transactionId, byte channel,byte type,String firstValue,String secondValue){
		this.sequenceNo = sequenceNo;
		this.transactionId = transactionId;
		this.channel = channel;
		this.type = type;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		if(this.type == 2)
		{
			firstTlv = new TLVItem((byte) 0x01, firstValue);
			secondTlv = new TLVItem((byte) 0x02, secondValue);
		} else if(this.type == 1) {
			if(firstValue != null) {
				firstTlv = new TLVItem((byte) 0x01, firstValue);
			}else if(secondValue != null) {
				secondTlv = new TLVItem((byte) 0x02, secondValue);
			}
		}
	}
	
	@Override
	public String encode() {
		String encResult = null;
		// Every branch emits the same header, and the TLVs present are appended in tag order.
		if(firstTlv != null && secondTlv !=null) {
			encResult = StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId)+ StringUtils.byteToHex(channel)+ StringUtils.byteToHex(type) + firstTlv.toHexString() + secondTlv.toHexString();
		}else if(firstTlv != null) {
			encResult = StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId)+ StringUtils.byteToHex(channel)+ StringUtils.byteToHex(type) + firstTlv.toHexString();
		}else if(secondTlv != null ) {
			encResult = StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId)+ StringUtils.byteToHex(channel)+ StringUtils.byteToHex(type) + secondTlv.toHexString();
		}
		return encResult;
	}

	
	@Override
	public int getSize() {
		// The size is 14 header bytes plus each present TLV's size; with no TLVs it stays 14.
		int size = 0;
		
		if(firstTlv == null)
			size = 0;
		else
			size = firstTlv.getSize();
		
		size = size + 4 + 8 +1 +1;
		
		if(secondTlv != null )
			size = size + secondTlv.getSize();
		
		return size;
	}
	

}
