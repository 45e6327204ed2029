/*
 * Checks RSAUtils against the JDK. A fresh 1024-bit key pair is generated and its public modulus
 * and exponent are passed as hex strings to getRSAPublicKey. The hex ciphertext from encryptString
 * must then decrypt with the private key under RSA/ECB/PKCS1Padding back to the same UTF-8 text.
 */
package com.sytalor.coopay.net.utils;

import static org.junit.Assert.assertEquals;

import com.sytalor.format.HexUtils;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class RSAUtilsTest {

    @Test
    public void encryptsForTheKeyPairThatDecryptsIt() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();

        RSAPublicKey key = RSAUtils.getRSAPublicKey(pub.getModulus().toString(16), pub.getPublicExponent().toString(16));
        String hex = RSAUtils.encryptString(key, "7781_pw");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("7781_pw", new String(cipher.doFinal(HexUtils.decode(hex)), "UTF-8"));
    }
}
