/*
 * Two static steps used in order: getRSAPublicKey builds the key, and encryptString encrypts with
 * it. A null key from the first step makes Cipher.init throw in the second, which is caught and
 * logged, so encryptString then returns null as well.
 */
package com.sytalor.coopay.net.utils;

import com.sytalor.format.HexUtils;
import com.sytalor.util.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the random-code login: the key comes as hex modulus and exponent, the text is
 * encrypted with RSA/ECB/PKCS1Padding over its UTF-8 bytes and sent as upper-case hex.
 * Failures are logged and give null.
 */
public class RSAUtils {

    public static RSAPublicKey getRSAPublicKey(String modulus, String exponent) {
        try {
            // Radix 16 parses both strings as hex, so a modulus of "0F" is 15; a non-hex character
            // throws NumberFormatException, which the catch below turns into null.
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            Logger.error("getRSAPublicKey: " + e);
            return null;
        }
    }

    public static String encryptString(RSAPublicKey key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding limits one call to the key length in bytes minus 11, so a
            // 1024-bit key takes at most 117 bytes of UTF-8 text; longer input makes doFinal throw
            // and the method returns null.
            return HexUtils.encode(cipher.doFinal(plain.getBytes("UTF-8")), false);
        } catch (Exception e) {
            Logger.error("encryptString: " + e);
            return null;
        }
    }
}
