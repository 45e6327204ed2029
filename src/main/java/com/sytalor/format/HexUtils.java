package com.sytalor.format;

public class HexUtils {
    /**
     * Table of the digits used to generate the hexadecimal characters.
     * This is 0-9 followed by A-F; upper-case characters are used.
     */
    private static final char[] DIGITS = {
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'A',
            'B',
            'C',
            'D',
            'E',
            'F'
    };

    /**
     * The table of bytes versus their hex value.
     */
    private static final char[] HIGH_NIBBLE_HEX = new char[256];
    private static final char[] LOW_NIBBLE_HEX = new char[256];

    /**
     * Initialize the table of bytes versus their hex value.
     */
    static {
        for (int b = 0; b < 256; b++) {
            HIGH_NIBBLE_HEX[b] = DIGITS[(b >> 4) & 0xF];
            LOW_NIBBLE_HEX[b] = DIGITS[b & 0xF];
        }
    }

    /**
     * A lookup table for decoding, with valid entries corresponding to the characters 0-9A-Fa-f.
     */
    private static final byte[] DECODE_TABLE = new byte[0x67];

    /**
     * Initialize the decoding table.
     */
    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (byte i = 0; i < 10; i++) {
            DECODE_TABLE[0x30 + i] = i;
        }
        for (byte i = 0; i < 6; i++) {
            DECODE_TABLE[0x41 + i] = (byte) (10 + i);
            DECODE_TABLE[0x61 + i] = (byte) (10 + i);
        }
    }

    /**
     * Get a hex string representing the input data.
     *
     * @param data                - the bytes to be converted into a hex string.
     * @param stopConversionOnNul - if true, conversion stops if a NUL character is encountered.
     * @return the hex string that represents the specified binary data.
     */
    public static String encode(byte[] data, boolean stopConversionOnNul) {
        char[] hexData = new char[2 * data.length]; // We know that we'll create a string two times the length of the binary input.
        int index = 0;
        for (int i = 0; i < data.length; i++) {
            int b = (0xFF & data[i]);
            if ((b == 0) && stopConversionOnNul) {
                break;
            }
            hexData[index++] = HIGH_NIBBLE_HEX[b];
            hexData[index++] = LOW_NIBBLE_HEX[b];
        }
        return new String(hexData, 0, index);
    }

    /**
     * Get a byte array representing the input hex String.
     *
     * @param s - the hex string.
     * @return the byte array that represents the given hex string.
     */
    public static byte[] decode(String s) {
        int len = s.length();
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = s.charAt(j++);
            if (f > 0x66) {
                throw new IllegalArgumentException("Invalid hexadecimal digit: " + s);
            }
            byte h = DECODE_TABLE[f];
            if (h == -1) {
                throw new IllegalArgumentException("Invalid hexadecimal digit: " + s);
            }
            f = s.charAt(j++);
            if (f > 0x66) {
                throw new IllegalArgumentException("Invalid hexadecimal digit: " + s);
            }
            byte l = DECODE_TABLE[f];
            if (l == -1) {
                throw new IllegalArgumentException("Invalid hexadecimal digit: " + s);
            }
            // combine the two characters
            out[i] = (byte) ((h << 4) | l);
        }
        return out;
    }
}
