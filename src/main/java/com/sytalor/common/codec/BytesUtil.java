/*
 * XORs each byte with the mask byte at the same index modulo the mask length, so encode and
 * decrypt are the same operation and applying it twice gives back the input.
 */
package com.sytalor.common.codec;

/**
 * Reversible scramble of the login password kept in the local cache (it never goes on the wire).
 */
public class BytesUtil {

    private static final byte[] MASK = "CooBillClientCache".getBytes();

    public static byte[] encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ MASK[i % MASK.length]);
        }
        return out;
    }

    public static byte[] decrypt(byte[] data) {
        return encode(data);
    }
}
