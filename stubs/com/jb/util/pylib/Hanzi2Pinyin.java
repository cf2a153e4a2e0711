package com.jb.util.pylib;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's Hanzi-to-pinyin library (not obtainable); the readings come from
 * pinyin4j (com.belerweb:pinyin4j).
 */
public class Hanzi2Pinyin {

	private static Hanzi2Pinyin instance;

	private final HanyuPinyinOutputFormat format;

	private Hanzi2Pinyin() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized Hanzi2Pinyin getInstance() {
		if (instance == null) {
			instance = new Hanzi2Pinyin();
		}
		return instance;
	}

	/**
	 * All readings of the character, lower case without tones, each once; [0] is the main one.
	 * null when the character has no reading.
	 */
	public String[] getPinyins(char hanzi) {
		String[] readings;
		try {
			readings = PinyinHelper.toHanyuPinyinStringArray(hanzi, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
		if (readings == null || readings.length == 0) {
			return null;
		}
		List<String> unique = new ArrayList<String>();
		for (String r : readings) {
			if (r != null && r.length() > 0 && !unique.contains(r)) {
				unique.add(r);
			}
		}
		return unique.isEmpty() ? null : unique.toArray(new String[unique.size()]);
	}

	/** The first letter of the main reading as a char code, -1 when unknown. */
	public int GetHanyul(char hanzi) {
		String[] readings = getPinyins(hanzi);
		return readings == null ? -1 : readings[0].charAt(0);
	}
}
