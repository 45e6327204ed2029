/*
 * Round-trips one payment block: Encryption.buildPayload seals a plain text under a password,
 * Wire.open must return the same bytes for that password, and Encryption.EIA3 under a key made
 * from a different password must give a different MAC.
 */
package com.sytalor.coopay.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sytalor.common.crypto.EncryptedPayload;
import com.sytalor.format.StringUtils;
import com.sytalor.stub.server.Wire;

import org.junit.Test;

import java.util.Arrays;

public class EncryptionTest {

    /**
     * The receiving side, as the stand-in server opens the block: K = MD5(RAND || password),
     * ZUC-128 with an all-zero IV.
     */
    @Test
    public void blockDecryptsAndMacChecksWithTheSameKey() {
        String plain = StringUtils.toHex("123456") + "01" + "0304000004D2";
        EncryptedPayload p = Encryption.buildPayload(plain, "123456");

        // The fields hold other than their names say: getCipherText is the 16-byte random value
        // and getSignature the encrypted bytes.
        byte[] rand = StringUtils.hexToBytes(p.getCipherText());
        assertEquals(16, rand.length);
        byte[] cipher = StringUtils.hexToBytes(p.getSignature());
        byte[] mac = StringUtils.hexToBytes(p.getMac());
        // null when the MAC does not check; the message follows seq4 and rnd4
        assertArrayEquals(StringUtils.hexToBytes(plain), Wire.open(rand, cipher, mac, "123456"));

        byte[] wrongKey = Wire.md5(rand, "654321".getBytes());
        assertFalse(Arrays.equals(mac, Encryption.EIA3(wrongKey, cipher)));
    }
}
