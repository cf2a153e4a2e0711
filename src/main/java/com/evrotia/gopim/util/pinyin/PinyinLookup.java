/*
 * Maps a character to its pinyin readings using a Properties table loaded once, in the static
 * initializer, from a classpath resource. getPinyin looks up the entry, strips the surrounding
 * parentheses, rewrites it according to a PinyinFormat and splits it on commas.
 */
package com.evrotia.gopim.util.pinyin;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PinyinLookup {

    private static Properties table = null;
    static {
        if (table == null) {
            loadTable();
        }

    }

    private static void loadTable() {
        try {
            table = new Properties();
            try (BufferedInputStream in = new BufferedInputStream(PinyinLookup.class.getResourceAsStream("/pinyindb/unicode_to_hanyu_pinyin.txt"))) {
                table.load(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private PinyinLookup() {
        
    }

    /**
     * 得到单个汉字的拼音表示
     * 
     * @param ch 汉字
     * @return 拼音表示
     */
    public static String[] getPinyin(char ch, PinyinFormat format) {
        int codePoint = String.valueOf(ch).codePointAt(0);

        return getPinyin(codePoint, format);
    }

    private static String[] getPinyin(int codePoint, PinyinFormat format) {
        String pinyin = lookupEntry(codePoint);
        String[] result = null;
        if (pinyin != null) {
            // For example "(zhong1,zhong4)" becomes zhong1,zhong4, then zhong,zhong without tones,
            // and finally the array [zhong, zhong]; duplicates are not removed. The format is read
            // only when an entry exists, and a missing entry yields null.
            pinyin = pinyin.substring(pinyin.indexOf("(") + 1, pinyin.lastIndexOf(")"));
            if (VMode.U_AS_V == format.getVMode()) {
                pinyin = pinyin.replaceAll("u:", "v");
            } else if (VMode.U_AS_UMLAUT == format.getVMode()) {
                pinyin = pinyin.replaceAll("u:", "ü");
            }

            if (ToneMode.WITHOUT_TONE == format.getToneMode()) {
                pinyin = pinyin.replaceAll("[1-5]", "");
            }

            if (CaseMode.UPPERCASE == format.getCaseMode()) {
                pinyin = pinyin.toUpperCase();
            }

            result = pinyin.split(",");
        }

        return result;

    }


    private static String lookupEntry(int codePoint) {
        String pinyin = null;

        // Lookup keys are uppercase hex code points, so 0x4e00 becomes "4E00"; values not wrapped
        // in parentheses count as missing.
        String key = Integer.toHexString(codePoint).toUpperCase();
        pinyin = table.getProperty(key);
        if (pinyin == null || !pinyin.startsWith("(") || !pinyin.endsWith(")")) {
            pinyin = null;
        }

        return pinyin;
    }

}
