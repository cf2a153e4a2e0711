/*
 * Builds a searchable form of a contact item's text: each character is replaced by its pinyin
 * initial when the library has one, or kept unchanged, and the result fills both normalized and
 * extras.
 */
package com.evrotia.gopim.search;

import com.evrotia.gopim.contacts.data.ContactDataItem;

import java.util.ArrayList;

public class ContactPinyinHelper {

	public static void addPinyin(ContactDataItem item) {
		fillPinyin(item);
	}

	private static void fillPinyin(ContactDataItem item) {
		String src = item.data;
		ArrayList segmentList = new ArrayList();

		// item.data must not be null. Each character adds exactly one single-element segment.
		for (int i = 0; i < src.length(); i++) {
			String dst = src.substring(i, i+1);
			String pinyin = getPinyin(dst.charAt(0));

			if (pinyin != null) {
				segmentList.add(new String[]{pinyin});
				item.normalized += pinyin;
			} else {
				// 该字不是汉字,直接插入
				segmentList.add(new String[]{dst});
				item.normalized += dst;
			}
		}

		item.extras = segmentList;
	}

	public static String getPinyin(char pinyin) {
		int hanyu = HanziPinyinUtil.getHanyulIndex(pinyin);

		if (hanyu == -1) return null;

		// The library's index is cast to a char, so an index of 122 yields "z". An index of -1
		// means there is no entry, and null is returned instead.
		return String.valueOf((char) hanyu);
	}
}
