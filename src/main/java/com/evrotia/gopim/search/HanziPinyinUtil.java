/*
 * Gives access to the Hanzi2Pinyin library for single characters, and turns a contact item's text
 * into per-character pinyin segments for searching. Each lookup fetches the library singleton and
 * returns null or -1 when it is unavailable.
 */
package com.evrotia.gopim.search;

import com.jb.util.pylib.Hanzi2Pinyin;
import com.evrotia.gopim.contacts.data.ContactDataItem;

import java.util.ArrayList;

public class HanziPinyinUtil {

	/**
	 * 得到单个汉字拼音列表
	 */
	public static String[] getPinyins(char hanzi) {
		return queryPinyins(hanzi);
	}

	/**
	 * 获取单个汉字的拼音表
	 * @param hanzi 单个汉字
	 * @return 返回单个汉字拼音表,如果该字符不存在,则返回null
	 */
	private static String[] queryPinyins(char hanzi) {
		Hanzi2Pinyin pylib = Hanzi2Pinyin.getInstance();
		return pylib == null ? null : pylib.getPinyins(hanzi);
	}

	/**
	 * 获取单个汉字首字母(仅在库中存在情况下返回)
	 * @param hanzi 单个汉字
	 * @return 获取单个汉字首字母,不存在则返回-1
	 */
	public static int getHanyulIndex(char hanzi) {
		Hanzi2Pinyin pylib = Hanzi2Pinyin.getInstance();
		return pylib == null ? -1 : pylib.GetHanyul(hanzi);
	}


	/**
	 * 获取字符串的分段拼音表,
	 * 分段策略:每段只含一个信息
	 */
	public static ArrayList getPinyinSegments(ContactDataItem item) {
		return fillPinyinSegments(item);
	}

	/**
	 * 生成字符串的分段拼音表
	 */
	private static ArrayList fillPinyinSegments(ContactDataItem item) {
		String src = item.data;
		ArrayList segmentList = new ArrayList();

		for (int i = 0; i < src.length(); i++) {
			char code = src.charAt(i);
			// 19968..40869 is U+4E00..U+9FA5 in the CJK Unified Ideographs block. A character in
			// that range with no library entry adds nothing to either list.
			if (code >= 19968 && code <= 40869) {
				String[] pinyins = getPinyins(code);

				if (pinyins != null) {
					segmentList.add(pinyins);
					// Appends the first reading and then the character itself, so a Han character
					// matches either form; the segment keeps every reading.
					item.normalized += pinyins[0];
					item.normalized += code;
				}
			} else {
				// 该字不是汉字,直接插入
				String dst = src.substring(i, i+1).toLowerCase();
				segmentList.add(new String[]{dst});
				item.normalized += dst;
			}
		}

		item.extras = segmentList;

		return segmentList;
	}
}
