package com.sytalor.format;

import net.sourceforge.pinyin4j.e;
import net.sourceforge.pinyin4j.format.d;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 将字符串中匹配的字符转化为拼音(后接空格),其他字符不变
     */
    public static String toPinyin(String inputString) {
        if (inputString == null || inputString.trim().equalsIgnoreCase("")) {
            return null;
        } else {
            char[] input = inputString.toCharArray();
            String[] output;

            net.sourceforge.pinyin4j.format.b format = new net.sourceforge.pinyin4j.format.b();
            format.a(net.sourceforge.pinyin4j.format.a.b);
            format.a(net.sourceforge.pinyin4j.format.c.c);
            format.a(d.c);

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < input.length; i++) {
                if (java.lang.String.valueOf(input[i]).matches(
                        "")) {
                    try {
                        output = e.a(input[i],
                                format);
                        buffer.append(output[0] + " "); // 取得拼音
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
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
