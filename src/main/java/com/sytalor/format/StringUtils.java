/*
 * Static helpers for hex and BCD conversion, a bitwise 16-bit CRC, exact decimal division, string
 * masking and chunking, and phone-number formatting. Several hex methods delegate to HexUtils.
 * findMatchingPrefix looks up number prefixes in the t_country table of the ContactsDatabase
 * singleton, and splitPrefix builds on it.
 */
package com.sytalor.format;

import android.database.Cursor;
import android.os.Build;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.StringPair;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Maps an upper-case hex digit to its value 0 to 15 by its position in the digit string; any
     * other character gives -1.
     */
    private static byte hexValue(char values) {
        return (byte) ("0123456789ABCDEF".indexOf(values));
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Upper-casing lets lower-case digits pass hexValue; an odd final character is dropped
        // because len rounds down, e.g. "1a2" gives the single byte 0x1A.
        hex = hex.toUpperCase();
        int len = hex.length() / 2;
        char[] hex_chars = hex.toCharArray();
        byte[] result_bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result_bytes[i] = (byte) (hexValue(hex_chars[pos]) << 4 | hexValue(hex_chars[pos + 1]));
        }
        return result_bytes;
    }

    public static double divide2(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "");
        }
        // Going through Double.toString gives each BigDecimal the short decimal form, so
        // divide2(1.0, 3.0, 2) rounds half up to 0.33; a zero divisor makes BigDecimal throw
        // ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static long currentTimeMillisMasked() {

        // The mask clears the top two bits and keeps the low 62 bits of the clock value, so the
        // result is never negative.
        return System.currentTimeMillis() & 0x3FFFFFFFFFFFFFFFL;
    }

    public static String byteToHex(byte _byte) {
        // toHexString sign-extends the byte, so -128 gives "ffffff80" and only the last two digits
        // are kept; 5 gives "5", padded to "05". Output is lower case.
        String _hex = Integer.toHexString(_byte);
        int len = _hex.length();
        String result = "";
        if (len < 2) {
            result += "0" + _hex;
        } else {
            result += _hex.substring(len - 2);
        }
        return result;
    }

    public static String removeTrailingDigits(String number) {
        if (number == null || number.isEmpty()) {
            return "";
        }

        // Because replaceCharAt takes a one-based position, these calls replace the second- and
        // third-last characters: "12345" becomes "12**5" and "123" becomes "1*3"; shorter input
        // comes back unchanged.
        if (number.length() > 3) {
            number = replaceCharAt(number, number.length() - 1, "*");
            number = replaceCharAt(number, number.length() - 2, "*");
        } else if (number.length() > 2) {
            number = replaceCharAt(number, number.length() - 1, "*");
        }
        return number;
    }

    public static String intToHex(int _int) {
        // ByteBuffer writes big-endian, so the high byte comes first: 258 gives "00000102".
        byte[] ret = ByteBuffer.allocate(4).putInt(_int).array();
        return HexUtils.encode(ret, false);
    }

    public static String longToHex(long _long) {
        byte[] ret = ByteBuffer.allocate(8).putLong(_long).array();
        return HexUtils.encode(ret, false);
    }

    public static String shortToHex(short _short) {
        byte[] ret = ByteBuffer.allocate(2).putShort(_short).array();
        return HexUtils.encode(ret, false);
    }

    public static String replaceCharAt(String s, int pos, String c) {
        String s1 = "";
        String s2 = "";
        try {
            // pos counts from 1, so the character at index pos - 1 is replaced: ("abc", 2, "*")
            // gives "a*c". On an out-of-range substring the exception is printed, and only the
            // parts built before it are joined with c.
            s1 = s.substring(0, pos - 1);
            s2 = s.substring(pos, s.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s1 + c + s2;
    }

    /**
     * 将byte数组装换成string显示
     */
    public static String bytesToString(byte[] aa, int len) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; ++i) {
            // %02X formats a Byte as unsigned, so -1 prints as "FF"; len must not exceed
            // aa.length.
            buffer.append(String.format("%02X", aa[i]));
        }
        return buffer.toString();
    }

    public static String toFormattedString(byte[] aa, int len) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; ++i) {
            buffer.append(String.format("%02X", aa[i]));
        }
        return buffer.toString();
    }

    public static String padHexWithF(String stringToPad, int totalSizeInBytes) {
        // getBytes uses the default charset; the upper-case hex is then filled with 'F' up to
        // totalSizeInBytes * 2 characters, e.g. ("12", 4) gives "3132FFFF". Longer hex is not cut.
        byte[] bb = stringToPad.getBytes();
        StringBuffer buffer = new StringBuffer(HexUtils.encode(bb, false));

        for (int i = buffer.length(); i < totalSizeInBytes * 2; ++i) {
            buffer.append((char) 0x46);
        }

        return buffer.toString();
    }

    public static String padHex(String stringToPad, int totalSizeInBytes) {
        byte[] bb = stringToPad.getBytes();
        StringBuffer buffer = new StringBuffer(HexUtils.encode(bb, false));

        for (int i = buffer.length(); i < totalSizeInBytes * 2; ++i) {
            // Same filling as padHexWithF but with '0': ("12", 4) gives "31320000".
            buffer.append((char) 0x30);
        }

        return buffer.toString();
    }

    public static short crc16(byte[] bytes, int length, int offset) {
        int crc = 0x00;
        // Processes the last "offset" bytes before "length", least significant bit first.
        for (int index = length - offset; index < length; index++) {
            byte element = bytes[index];
            for (int i = 0; i < 8; i++) {
                if (((element ^ crc) & 1) != 0) {
                    // (crc ^ 0x810) >> 1 | 0x8000 equals crc >> 1 XOR 0x8408, because crc stays
                    // within 16 bits and crc >> 1 has bit 15 clear; the register starts at zero
                    // and no final XOR is applied.
                    crc = (crc ^ 0x810) >> 1 | 0x8000;
                } else {
                    crc >>= 1;
                }
                // Each shift brings the byte's next bit to position 0; sign extension only touches
                // bits above the eight that are read.
                element >>= 1;
            }
        }
        return (short) crc;
    }

    /**
     * 是否完全匹配给定的格式
     */
    public static boolean isMatch(String input) {
        // Only ASCII digits are accepted and at least one is required, so an empty string gives
        // false.
        String pat = "[0-9]+";
        Pattern p = Pattern.compile(pat);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static int getSubscriberId() {
        return Integer.valueOf(CooBillApplication.getInstance().getCacheInfo().getMqttLogInResult().getUserInfo().getSubsId());
    }

    public static String findMatchingPrefix(String pureNumber) {
        String prefix = null;

        if ((pureNumber == null) || pureNumber.isEmpty()) {
            return null;
        }

        if (pureNumber.length() < 4) {
            return null;
        }


        ContactsDatabase contactDatabase = ContactsDatabase.getInstance();
        Cursor rows = null;
        int j;

        // Try progressively shorter prefixes, from 4 chars down to 1.
        for (j = 4; j > 0; j--) {
            // The longest prefix wins: for "12345678" the lookup tries "1234", then "123", "12"
            // and "1", and stops at the first one with a row in t_country. Input shorter than four
            // characters is never looked up.
            prefix = pureNumber.substring(0, j);
            rows = contactDatabase.query("select * from t_country where country_code = ?", new String[]{prefix});

            if ((rows != null) && (rows.getCount() != 0)) {
                break;
            } else {
                if (rows != null) {
                    rows.close();
                }
            }
        }

        if (rows != null) {
            rows.close();
        }

        if (j <= 0) {
            prefix = null;
        }


        return prefix;
    }

    public static StringPair splitPrefix(String number) {
        // Finds the prefix
        String prefix = findMatchingPrefix(stripSeparators(number));
        StringPair sp = new StringPair();

        if (prefix != null) {
            sp.setFirst(prefix);
            sp.setSecond(stripSeparators(number).substring(prefix.length())); // Remove the prefix from the number; keep those remaining digits.
        } else {
            sp.setFirst(prefix);
            sp.setSecond("");
        }

        return sp;
    }

    /**
     * 从string中拆分每隔length个字符的substring，返回List<String>
     */
    public static List<String> splitIntoChunks(String bigString, int length) {
        List<String> retList = new ArrayList<String>();

        if (length >= bigString.length()) {
            retList.add(bigString);
        } else {
            while (true) {
                if (length < bigString.length()) { // Always exclude the last chunk of data from this group; it's handled below
                    // Consecutive pieces of the given length: "abcdefghij" with length 4 gives
                    // "abcd", "efgh", "ij"; only the last piece can be shorter.
                    retList.add(bigString.substring(0, length));
                    bigString = bigString.substring(length, bigString.length());
                } else {
                    retList.add(bigString);
                    break;
                }
            }
        }

        return retList;
    }

    public static String formatNumber(String original) {
        if (original == null)
            return null;
        // A byte count that differs from the character count means the default charset needed
        // several bytes for some character, so non-ASCII text is present.
        if (original.getBytes().length != original.length()) {
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(original);
            int count = 0;
            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    count++;
                }
            }
            // groupCount is 0 here, so count is the number of CJK characters: text with any of
            // them loses all whitespace, and other non-ASCII text keeps single spaces.
            if (count != 0) {
                return original.trim().replaceAll("\\s+", "").trim();
            } else {
                return original.trim().replaceAll("\\s+", " ").trim();
            }
        }
        String[] parts = original.split("-");
        String formated = "";
        String area = "";
        String end = "";
        // With three hyphen parts "a-b-c" becomes "a b c" above API level 10; with two, "a-c"
        // becomes "a  c" with two spaces; with one part or more than three, only the first part
        // remains after trim.
        if (parts.length == 3) {
            end = parts[2];
            area = parts[1];
        } else if (parts.length == 2) {
            end = parts[1];
        }

        formated = parts[0];

        if (Build.VERSION.SDK_INT <= 10) {
            formated += "" + area + end;
        } else {
            formated += " " + area + " " + end;
        }
        return formated.trim();
    }

    /**
     * 将一段16进制的文本按每4位解码为一个字符
     */
    public static String hexToText(String hexString) {
        StringBuffer buffer = new StringBuffer();
        // Each 4-digit chunk is read as one UTF-16 code unit, e.g. "00410042" gives "AB"; a
        // shorter final chunk is parsed as it is.
        List<String> gb = StringUtils.splitIntoChunks(hexString, 4);
        int ch = 0;
        for (int i = 0; i < gb.size(); i++) {
            ch = Integer.parseInt(gb.get(i), 16);
            buffer.append((char) Integer.parseInt(gb.get(i), 16));
        }
        return buffer.toString();
    }

    public static String hexDecode(String s) {
        // HexUtils.decode throws IllegalArgumentException on odd length or non-hex characters; the
        // bytes are read back with the default charset.
        byte[] bytes = HexUtils.decode(s);
        return new String(bytes);
    }

    public static String toHex(String text) {
        return HexUtils.encode(text.getBytes(), false);
    }

    public static String stripSeparators(String number) {
        return number == null ? null : number.replaceAll("[\\s-]", "");
    }

    public static byte[] packBcd(String asc) {

        if ((asc.length() % 2) != 0) {
            // An odd digit count gets a trailing '0' nibble, so "123" packs to 0x12 0x30, first
            // digit of each pair in the high nibble.
            asc = asc + "0";
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        char[] cs = asc.toCharArray();

        for (int i = 0; i < cs.length; i = i + 2) {
            int c = (cs[i] - '0') << 4;
            c = c | (cs[i + 1] - '0');
            bos.write(c);
        }

        return bos.toByteArray();
    }
}
