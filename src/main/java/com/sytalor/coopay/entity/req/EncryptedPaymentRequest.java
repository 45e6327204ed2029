/*
 * Wraps a payment payload in encryption. The AES key, a version byte, a TLV named random with tag
 * 3 built from another subscriber id, and the payload padded to 8 are joined as hex. That hex is
 * passed to Encryption.buildPayload with the same key. The cipher text, signature and MAC it
 * returns are stored as strings, and encode frames them behind the sequence number and transaction
 * id.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.coopay.utils.Encryption;
import com.sytalor.common.crypto.EncryptedPayload;
import com.sytalor.format.StringUtils;

public class EncryptedPaymentRequest implements Payload {
	public int sequenceNo;
	public long transactionId;
	public byte version;
	public byte channel;
	public byte type;
	
	public String cipherText;
	public String signature;
	public String mac;  
	
	public EncryptedPaymentRequest(String payLoad,String aesKey, byte type, byte channel) {
		this.sequenceNo=StringUtils.getSubscriberId();
		this.transactionId=StringUtils.currentTimeMillisMasked();
		 this.version = 1;
	     TLVItem random = new TLVItem((byte) 3, Integer.toString(StringUtils.getSubscriberId()));

	     String payload = StringUtils.toHex(aesKey) + StringUtils.byteToHex(this.version) + random.toHexString() + StringUtils.padHex(payLoad, 8);
	     
	     EncryptedPayload e = Encryption.buildPayload(payload, aesKey);
	     this.cipherText = e.getCipherText().toString();
	     this.signature = e.getSignature().toString();
	     // The MAC is followed by padHex of an empty string to 12, and getSize counts that tail
	     // through mac.length.
	     this.mac = e.getMac().toString() + StringUtils.padHex("", 12);
		this.channel=channel;
		this.type=type;
	}
	
	@Override
	public String encode() {
		// Wire order is sequence, transaction id, cipher text, type byte, channel byte, signature,
		// MAC.
		return StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId) +this.cipherText +  StringUtils.byteToHex(this.type)+
				StringUtils.byteToHex(this.channel) +this.signature +this.mac ;
	}
	
	
	@Override
	public int getSize() {
		// Every string field is hex, so its length is halved into bytes; the fixed fields add
		// 4+8+1+1 = 14.
		return 4 + 8 + 1 +1+ (cipherText.length()>>1) + (this.mac.length()>>1) + (this.signature.length()>>1);
	}
}
