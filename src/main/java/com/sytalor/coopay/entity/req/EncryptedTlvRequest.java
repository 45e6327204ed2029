/*
 * Builds a payment request with encrypted sensitive fields. The constructor assembles a hex
 * plaintext from the pay password, version, account and user-name TLVs and the amount. It passes
 * that plaintext with the password to Encryption.buildPayload and keeps the cipher text, IV and
 * checksum as strings. It also fills an optional 12-byte extra field from either a BCD-packed
 * extra value or a remark TLV. encode concatenates header, cipher text, flag, key type, IV,
 * checksum and extra field as hex, and getSize counts the same parts in bytes.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.coopay.entity.TLVItem;
import com.sytalor.coopay.utils.Encryption;
import com.sytalor.common.crypto.EncryptedPayload;
import com.sytalor.format.StringUtils;

public class EncryptedTlvRequest implements Payload {

	public int sequenceNo = StringUtils.getSubscriberId(); // first 4 bytes
	public long timestamp; // next 8 bytes
	public byte version;
	public String cipherText;
	public byte flag;
	public byte keyType;
	public String checksum;
	public String iv;
	/**
	 * Stays null unless extra or remark is non-empty; encode then writes 12 padded bytes in its
	 * place.
	 */
	public byte[] extraData = null;
	public String remark = null;

	public EncryptedTlvRequest(String account, String userName, String amount, String payPassword, byte flag, byte keyType, long ts) {
		this(account, userName, null, amount, payPassword, flag, keyType, ts, null);
	}
	
	public EncryptedTlvRequest(String account, String userName, String amount, String payPassword, byte flag, byte keyType, long ts, String extra) {
		this(account, userName, null, amount, payPassword, flag, keyType, ts, extra);
	}
	
	public EncryptedTlvRequest(String account, String userName, String remark, String amount, String payPassword, byte flag, byte keyType, long ts, String extra) {
		if (ts != 0) {
			this.timestamp = ts;
		} else {
			this.timestamp = StringUtils.currentTimeMillisMasked();
		}
		this.version = (byte) 2;

		TLVItem accountItem = new TLVItem((byte) 1, account);
		TLVItem userNameItem = new TLVItem((byte) 2, userName);

		String keyHex = StringUtils.toHex(payPassword);
		// The order of the plaintext parts is fixed: pay password hex, version, account TLV, user
		// name TLV, then amount padded to 8. Reordering them changes the ciphertext.
		String plaintext = keyHex + StringUtils.byteToHex(this.version) + accountItem.toHexString() + userNameItem.toHexString()
				+ StringUtils.padHex(amount, 8);
		EncryptedPayload result = Encryption.buildPayload(plaintext, payPassword);
		this.cipherText = result.getCipherText().toString();
		this.iv = result.getIv().toString();
		this.checksum = result.getChecksum().toString();
		this.keyType = keyType;
		this.flag = flag;
		this.remark = remark;
		
		// Allocated whenever either input is present, so the branches below can write into it;
		// bytes they do not overwrite stay 0xFF.
		if ((extra != null && !extra.isEmpty()) || (this.remark != null && !this.remark.isEmpty())) {
			// 12-byte extra field, prefilled with 0xFF
			extraData = new byte[12];
			for (int i = 0; i < extraData.length; i++) {
				extraData[i] = (byte) 0xff;
			}
		}
			
		if (extra != null && !extra.isEmpty()) {
			// extra takes precedence over remark
			extraData[0] = (byte) 0x0f;
			extraData[1] = (byte) 0x0b;
			// Bytes 0 and 1 hold a fixed marker and the packed digits start at index 2. packBcd
			// may therefore return at most 10 bytes, or the copy throws
			// ArrayIndexOutOfBoundsException.
			byte[] bcd = StringUtils.packBcd(extra);
			// For an odd-length extra, the last hex digit of the packed value is forced to F
			// before copying, filling the unused half byte.
			if ((extra.length() % 2) != 0) {
				String bcdString = StringUtils.toFormattedString(bcd, bcd.length);
				bcdString = bcdString.substring(0, bcdString.length()-1) + "F";
				bcd = StringUtils.hexToBytes(bcdString);
				for (int i = 0; i < bcd.length; ++i)
					extraData[i+2] = bcd[i];
			} else {
				for (int i = 0; i < bcd.length; ++i)
					extraData[i+2] = bcd[i];
			}				
		} else if (this.remark != null && !this.remark.isEmpty()) {
			// The remark is copied as a tag-16 TLV from index 0, so its encoded form must fit in
			// 12 bytes. When extra is also given, the remark is kept in the field but not encoded.
			TLVItem remarkItem = new TLVItem((byte) 16, this.remark);			
			int iterator = 0;
			for (byte b : StringUtils.hexToBytes(remarkItem.toHexString())) {
				extraData[iterator] = b;
				iterator++;
			}
		}		
	}

	@Override
	public String encode() {
		StringBuilder stringBuilder = new StringBuilder()
			.append(StringUtils.intToHex(sequenceNo))						 // 4 bytes: 8
			.append(StringUtils.longToHex(timestamp))						 // 8 bytes: 16
			.append(cipherText)
			.append(StringUtils.byteToHex(flag))							 // 1 byte: 2
			.append(StringUtils.byteToHex(keyType))							 // 1 byte: 2
			.append(iv)
			.append(checksum)
			.append(extraData == null ? StringUtils.padHex("", 12) : StringUtils.toFormattedString(extraData, extraData.length));   // 12 bytes: 24
	
		return stringBuilder.toString();
	}

	/**
	 * Hex lengths are halved to bytes. The 12 header bytes, 1 each for flag and key type, and a
	 * fixed 12 for the extra field are counted whether or not extraData is set.
	 */
	@Override
	public int getSize() {
		// + Size of extraData
		return (cipherText.length() >> 1) + 12 + 1 + 1 + (iv.length() >> 1) + (checksum.length() >> 1) + 12;
	}
}
