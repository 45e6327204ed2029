package com.sytalor.coopay.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sytalor.common.crypto.EncryptedPayload;
import com.sytalor.format.StringUtils;

import org.bouncycastle.crypto.engines.Zuc128Engine;
import org.bouncycastle.crypto.macs.Zuc128Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Test;

import java.security.MessageDigest;
import java.util.Arrays;

public class EncryptionTest {

    /** The receiving side: K = MD5(RAND || password), ZUC-128 with an all-zero IV. */
    @Test
    public void blockDecryptsAndMacChecksWithTheSameKey() throws Exception {
        String plain = StringUtils.toHex("123456") + "01" + "0304000004D2";
        EncryptedPayload p = Encryption.buildPayload(plain, "123456");

        byte[] rand = StringUtils.hexToBytes(p.getCipherText());
        assertEquals(16, rand.length);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(rand);
        byte[] key = md5.digest("123456".getBytes());
        byte[] cipher = StringUtils.hexToBytes(p.getSignature());

        Zuc128Mac mac = new Zuc128Mac();
        mac.init(new ParametersWithIV(new KeyParameter(key), new byte[16]));
        mac.update(cipher, 0, cipher.length);
        byte[] expectedMac = new byte[4];
        mac.doFinal(expectedMac, 0);
        assertArrayEquals(expectedMac, StringUtils.hexToBytes(p.getMac()));

        Zuc128Engine engine = new Zuc128Engine();
        engine.init(false, new ParametersWithIV(new KeyParameter(key), new byte[16]));
        byte[] clear = new byte[cipher.length];
        engine.processBytes(cipher, 0, cipher.length, clear, 0);
        // seq4 and rnd4 come first, then the message.
        assertArrayEquals(StringUtils.hexToBytes(plain), Arrays.copyOfRange(clear, 8, clear.length));

        byte[] wrongKey = md5.digest(StringUtils.hexToBytes(p.getCipherText() + StringUtils.toHex("654321")));
        assertFalse(Arrays.equals(expectedMac, Encryption.EIA3(wrongKey, cipher)));
    }
}
