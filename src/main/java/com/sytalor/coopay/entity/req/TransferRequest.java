/*
 * Builds a request with a channel byte, a fixed type byte of 1, the identify value as a TLV with
 * tag 4, and the mima value padded to 8. All parts follow the usual sequence number and
 * transaction id.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.format.StringUtils;

public class TransferRequest implements Payload {
	public int sequenceNo;
	public long transactionId;
	public byte channel;
	public byte type;
	TLVItem tlv;
	public String payload;

	public TransferRequest(String identify,String mima,byte channel){
		this.sequenceNo=StringUtils.getSubscriberId();
		this.transactionId=StringUtils.currentTimeMillisMasked();
		this.channel=channel;
		this.type=1;
		tlv=new TLVItem((byte)4,identify);
		this.payload= mima ;
	}
	
	@Override
	public String encode() {
		return StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId)+ StringUtils.byteToHex(channel)+
				StringUtils.byteToHex(type)+ tlv.toHexString() + StringUtils.padHex(payload, 8);
	}
	
	
	@Override
	public int getSize() {
		// Adds 14 fixed bytes, the TLV's hex length halved, and a flat 8 for mima. This agrees
		// with encode when padHex(payload, 8) yields 16 hex characters.
		return 4+8+1+1+tlv.toHexString().length()/2+8;
	}

}
