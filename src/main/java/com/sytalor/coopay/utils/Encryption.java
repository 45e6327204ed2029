package com.sytalor.coopay.utils;

import com.sytalor.common.crypto.Payload;
import com.sytalor.format.StringUtils;

public class Encryption {

	static {
		System.loadLibrary("EncryptionSytaLor");
	}

	public static native byte[] EEA3(byte[] key, byte[] message);

	public static native byte[] EIA3(byte[] key, byte[] message);

	public static native byte[] MD5(byte[] message);

	public static Payload buildPayload(String message, String password) {
		Payload payload = null;

		// RAND
		Long randamFirst = RandomProvider.getInstance().random.nextLong();
		Long randamSecond = RandomProvider.getInstance().random.nextLong();

		// Random 32 bits
		int random32 = RandomProvider.getInstance().random.nextInt();
		// Sequence
		@SuppressWarnings("static-access")
		int sequence = SequenceCounter.nextSequence();

		String rand16Bytes = StringUtils.longToHex(randamFirst)
				+ StringUtils.longToHex(randamSecond);

		// KEY = MD5(RAND + hex(PASSWORD))
		String encodedPassword = StringUtils.toHex(password);

		String md5 = md5Hex(rand16Bytes + encodedPassword);

		// Encrypt sequence, random value and message with EEA3 under KEY
		String eeaMessage = encryptEea3(md5,
				StringUtils.intToHex(sequence) + StringUtils.intToHex(random32) + message);

		// EIA3 integrity code over the EEA3 output
		String eiaMessage = computeEia3(md5, eeaMessage);

		payload = new Payload(rand16Bytes, eeaMessage, eiaMessage);

		return payload;
	}

	private static String md5Hex(String passWord) {
		String afterMD5 = null;
		byte[] afterMD5Bytes = MD5(StringUtils.hexToBytes(passWord));
		afterMD5 = StringUtils.toFormattedString(afterMD5Bytes,
				afterMD5Bytes.length);
		return afterMD5;
	}

	public static String encryptEea3(String key, String message) {
		String eeaMessage = null;

		byte[] beforeEEABytes = StringUtils.hexToBytes(message);
		byte[] afterEEABytes = EEA3(StringUtils.hexToBytes(key),
				beforeEEABytes);
		eeaMessage = StringUtils.toFormattedString(afterEEABytes,
				afterEEABytes.length);
		return eeaMessage;
	}

	private static String computeEia3(String key, String message) {
		String messageAuthenticationCode = null;
		byte[] afterEEABytes = StringUtils.hexToBytes(message);
		byte[] afterEIABytes = EIA3(StringUtils.hexToBytes(key),
				afterEEABytes);
		messageAuthenticationCode = StringUtils.toFormattedString(
				afterEIABytes, afterEIABytes.length);
		return messageAuthenticationCode;
	}
}
