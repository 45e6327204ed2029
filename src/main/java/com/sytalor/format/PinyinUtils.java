/*
 * Converts Chinese characters in a string to Hanyu Pinyin with pinyin4j and leaves every other
 * character as it is. Each character from U+4E00 to U+9FA5 becomes its first listed reading, in
 * lowercase with tone marks and ü, followed by one space.
 */
package com.sytalor.format;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 将字符串中匹配的字符转化为拼音(后接空格),其他字符不变
     */
    public static String toPinyin(String inputString) {
        // Null, empty or whitespace-only input yields null rather than an empty string.
        if (inputString == null || inputString.trim().equalsIgnoreCase("")) {
            return null;
        } else {
            char[] input = inputString.toCharArray();
            String[] output;

            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
            format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < input.length; i++) {
                if (java.lang.String.valueOf(input[i]).matches(
                        "[\\u4e00-\\u9fa5]")) {
                    try {
                        output = PinyinHelper.toHanyuPinyinStringArray(input[i],
                                format);
                        // Only the first reading is kept, so a character with several readings
                        // always gets the same one; the trailing space means a following
                        // non-Chinese character comes after that space.
                        buffer.append(output[0] + " "); // 取得拼音
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        // If the format combination is rejected, the stack trace is printed and
                        // that character is left out of the result.
                        e.printStackTrace();
                    }
                } else {
                    buffer.append(String.valueOf(input[i]));
                }

            }
            return buffer.toString();
        }
    }
}
