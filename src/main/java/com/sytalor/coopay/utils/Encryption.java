/*
 * Builds an encrypted payload from a hex message and a password. A fresh 16-byte random value and
 * the hex-encoded password are hashed with MD5 into a 128-bit key. That key encrypts a sequence
 * number, a random 32-bit value and the message with ZUC-128 (EEA3), then authenticates the
 * ciphertext with the ZUC-128 MAC (EIA3). All intermediate values pass between steps as hex
 * strings through StringUtils. The payload carries the random value, the ciphertext and the MAC.
 */
package com.sytalor.coopay.utils;

import com.sytalor.common.crypto.EncryptedPayload;
import com.sytalor.format.StringUtils;

import org.bouncycastle.crypto.engines.Zuc128Engine;
import org.bouncycastle.crypto.macs.Zuc128Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption {

	// 128-EEA3 and 128-EIA3 (ZUC-128) with COUNT, BEARER and DIRECTION all 0, so both IVs are
	// 16 zero bytes; the key is the 16-byte MD5 built in buildPayload.
	public static byte[] EEA3(byte[] key, byte[] message) {
		Zuc128Engine engine = new Zuc128Engine();
		engine.init(true, new ParametersWithIV(new KeyParameter(key), new byte[16]));
		byte[] out = new byte[message.length];
		// This is a stream cipher, so the output has exactly the message length. Running the same
		// call again with the same key reverses it.
		engine.processBytes(message, 0, message.length, out, 0);
		return out;
	}

	public static byte[] EIA3(byte[] key, byte[] message) {
		Zuc128Mac mac = new Zuc128Mac();
		mac.init(new ParametersWithIV(new KeyParameter(key), new byte[16]));
		mac.update(message, 0, message.length);
		// The ZUC-128 MAC gives a 4-byte (32-bit) tag.
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out, 0);
		return out;
	}

	public static byte[] MD5(byte[] message) {
		try {
			return MessageDigest.getInstance("MD5").digest(message);
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on every Java platform, so the checked exception is rethrown
			// unchecked instead of being handled.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The whole plaintext, with the sequence and random32 hex prepended, goes through hexToBytes,
	 * so message must already be hex text. The password may be any string because it is
	 * hex-encoded first.
	 */
	public static EncryptedPayload buildPayload(String message, String password) {
		// RAND
		long randomFirst = RandomProvider.getInstance().random.nextLong();
		long randomSecond = RandomProvider.getInstance().random.nextLong();

		// Random 32 bits
		int random32 = RandomProvider.getInstance().random.nextInt();
		// Sequence
		int sequence = SequenceCounter.nextSequence();

		String rand16Bytes = StringUtils.longToHex(randomFirst)
				+ StringUtils.longToHex(randomSecond);

		// KEY = MD5(RAND + hex(PASSWORD))
		String encodedPassword = StringUtils.toHex(password);

		String md5 = md5Hex(rand16Bytes + encodedPassword);

		// Encrypt sequence, random value and message with EEA3 under KEY
		String eeaMessage = encryptEea3(md5,
				StringUtils.intToHex(sequence) + StringUtils.intToHex(random32) + message);

		// EIA3 integrity code over the EEA3 output
		String eiaMessage = computeEia3(md5, eeaMessage);

		return new EncryptedPayload(rand16Bytes, eeaMessage, eiaMessage);
	}

	private static String md5Hex(String hex) {
		byte[] afterMD5Bytes = MD5(StringUtils.hexToBytes(hex));
		return StringUtils.toFormattedString(afterMD5Bytes,
				afterMD5Bytes.length);
	}

	public static String encryptEea3(String key, String message) {
		byte[] beforeEEABytes = StringUtils.hexToBytes(message);
		byte[] afterEEABytes = EEA3(StringUtils.hexToBytes(key),
				beforeEEABytes);
		return StringUtils.toFormattedString(afterEEABytes,
				afterEEABytes.length);
	}

	private static String computeEia3(String key, String message) {
		byte[] afterEEABytes = StringUtils.hexToBytes(message);
		byte[] afterEIABytes = EIA3(StringUtils.hexToBytes(key),
				afterEEABytes);
		return StringUtils.toFormattedString(
				afterEIABytes, afterEIABytes.length);
	}
}
