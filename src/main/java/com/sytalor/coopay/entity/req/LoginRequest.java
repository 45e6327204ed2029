/*
 * Encrypts the hex of the account followed by the hex of the password, passing the account string
 * itself as the key argument to Encryption.buildPayload. The body is sequence number, transaction
 * id, cipher text, signature, and the MAC with padHex padding.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.utils.Encryption;
import com.sytalor.common.crypto.EncryptedPayload;
import com.sytalor.format.StringUtils;

public class LoginRequest implements Payload {
	private String mac;
	private int sequenceNo;
	private long transactionId;
	private String cipherText;
	private String signature;
	private String password;
	private String account;
	
	public LoginRequest(String account, String password) {
		this.sequenceNo = StringUtils.getSubscriberId();
		this.transactionId = StringUtils.currentTimeMillisMasked();

		this.account=account;
		this.password=password;
		
		String payload = StringUtils.toHex(this.account) + StringUtils.toHex(this.password);
		
		EncryptedPayload e = Encryption.buildPayload(payload, this.account);
        this.cipherText = e.getCipherText().toString();
        this.signature = e.getSignature().toString();
        this.mac = e.getMac().toString() + StringUtils.padHex("", 12);
	}

	@Override
	public String encode() {
		// Unlike the encrypted payment request, no type or channel byte is sent.
		return StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId) + cipherText + signature + mac;
	}

	@Override
	public int getSize() {
		// Integer halving of each hex field gives bytes, so the count matches encode as long as
		// every part has an even hex length.
		return 4+8 + mac.length() / 2 + cipherText.length()/2 + signature.length()/2;
	}


}
