package com.evrotia.gopim.util;

import com.evrotia.gopim.facebook.FacebookFriend;
import com.evrotia.gopim.util.pinyin.PinyinFormat;
import com.evrotia.gopim.util.pinyin.PinyinLookup;
import com.evrotia.gopim.util.pinyin.ToneMode;

/**
 * Index letters of Chinese characters, from the pinyin table of PinyinLookup.
 */
public class CharIndexTable {

	private static final PinyinFormat FORMAT = new PinyinFormat();
	static {
		FORMAT.setToneMode(ToneMode.WITHOUT_TONE);
	}

	/** The lowercase first letter of the first reading of ch, or -1 when ch has none. */
	public static int lookup(char ch) {
		String[] readings = PinyinLookup.getPinyin(ch, FORMAT);
		if (readings == null || readings.length == 0 || readings[0].length() == 0) {
			return -1;
		}
		return readings[0].charAt(0);
	}

	/**
	 * The friend's title spelled out: each Chinese character replaced by its first reading, other
	 * characters kept, all lowercase. Null for a null title.
	 */
	public static String getIndexKey(FacebookFriend friend) {
		String title = friend.getTitle();
		if (title == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < title.length(); i++) {
			char ch = title.charAt(i);
			String[] readings = PinyinLookup.getPinyin(ch, FORMAT);
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(Character.toLowerCase(ch));
			}
		}
		return sb.toString();
	}

	/** Fills the friend's name with its index key and its sort key with that key's first letter, uppercase. */
	public static void init(FacebookFriend friend) {
		String key = getIndexKey(friend);
		if (key == null) {
			return;
		}
		friend.setName(key);
		friend.setSortKey(key.length() > 0 ? key.substring(0, 1).toUpperCase() : "");
	}
}
