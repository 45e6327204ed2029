/*
 * Each method parses in a wider type and casts down, keeping only the low bits.
 */
package com.sytalor.util;

/**
 * Parses hex fields of a frame as unsigned values and narrows them in two's complement
 * ("FF" gives -1 as a byte, "FFFF" -1 as a short).
 */
public class HexParser {

    public static byte parseByte(String s, int radix) {
        return (byte) Integer.parseInt(s, radix);
    }

    public static short parseShort(String s, int radix) {
        return (short) Integer.parseInt(s, radix);
    }

    public static int parseInt(String s, int radix) {
        // Parsing as a long lets "FFFFFFFF" through, and the cast makes it -1.
        return (int) Long.parseLong(s, radix);
    }

    public static long parseLong(String s, int radix) {
        // parseUnsignedLong accepts values up to 2^64 - 1, so "FFFFFFFFFFFFFFFF" gives -1.
        return Long.parseUnsignedLong(s, radix);
    }
}
