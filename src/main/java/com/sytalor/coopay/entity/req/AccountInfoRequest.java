/*
 * Builds the account query body: a type byte of 2, the phone number as a TLV with tag 1, the user
 * name as a TLV with tag 2, and the extra text padded out. The constructor stamps a fresh sequence
 * number and a masked time-based transaction id. getSize must count exactly the bytes that encode
 * emits.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.format.StringUtils;

public class AccountInfoRequest implements Payload {
	private int sequenceNo;
	private long transactionId;
	private byte type;
	private TLVItem phoneTlv,nameTlv;
	private String extra=null;
	private String phoneNumber=null;
	private String userName=null;
	
	
	public AccountInfoRequest(String phoneNumber,String userName,String extra)
	{
		this.sequenceNo=StringUtils.getSubscriberId();
		this.transactionId=StringUtils.currentTimeMillisMasked();
		this.type=2;
		this.phoneNumber=phoneNumber;
		this.userName=userName;
		this.extra=extra;
		
		this.phoneTlv=new TLVItem((byte)1,this.phoneNumber);
		this.nameTlv=new TLVItem((byte)2,this.userName);
		
	}
	
	@Override
	public String encode() {
		// Wire order is 4-byte sequence, 8-byte transaction id, type byte, phone TLV, name TLV,
		// then extra padded to 0x0a*2 = 20 hex characters.
		return StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId)+ StringUtils.byteToHex(type)+this.phoneTlv.toHexString()+this.nameTlv.toHexString()+
				StringUtils.padHex(this.extra,0x0a*2);
	}

	@Override
	public int getSize() {
		// Two hex characters make one byte, so halving the padded extra's length gives its byte
		// count.
		return 4+8+1+this.phoneTlv.getSize()+this.nameTlv.getSize()+StringUtils.padHex(this.extra,0x0a*2).length()/2;
	}

}
