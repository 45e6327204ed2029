/*
 * Pins StringUtils conversions by example: the hex helpers, then the display and input helpers for
 * numbers, names and account text, with one PinyinUtils case.
 */
package com.sytalor.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric because formatNumber reads Build.VERSION. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void hexHelpersAreBigEndianWithTwoDigitsAByte() {
        assertEquals("FFFFFFFE", StringUtils.intToHex(-2));
        assertEquals("0000000000000102", StringUtils.longToHex(0x102L));
        assertEquals("0001", StringUtils.shortToHex((short) 1));
        assertEquals("01", StringUtils.byteToHex((byte) 1));
        // byteToHex writes lower case, while the other hex helpers write upper case.
        assertEquals("ff", StringUtils.byteToHex((byte) -1));
        byte[] bytes = {0x00, 0x0A, (byte) 0xFF};
        assertEquals("000AFF", StringUtils.bytesToString(bytes, 3));
        assertEquals("000AFF", StringUtils.toFormattedString(bytes, 3));
    }

    @Test
    public void displayAndInputRules() {
        assertEquals("855 12 345678", StringUtils.formatNumber("855-12-345678"));
        assertEquals("张三", StringUtils.formatNumber(" 张 三 "));
        assertEquals("8551234", StringUtils.stripSeparators("855 12-34"));
        // The odd last digit 8 lands in the high nibble of the seventh byte, whose low nibble
        // stays 0.
        assertArrayEquals(new byte[] {0x00, (byte) 0x85, 0x51, 0x23, 0x45, 0x67, (byte) 0x80},
                StringUtils.packBcd("0085512345678"));
        // Keeps the first and last characters and puts '*' for each one between them.
        assertEquals("a*c", StringUtils.removeTrailingDigits("abc"));
        assertEquals("a**d", StringUtils.removeTrailingDigits("abcd"));
        assertTrue(StringUtils.isMatch("85512345"));
        assertFalse(StringUtils.isMatch("john1"));
        // The expected text keeps a space after the last syllable too.
        assertEquals("zhāng sān ", PinyinUtils.toPinyin("张三"));
    }
}
