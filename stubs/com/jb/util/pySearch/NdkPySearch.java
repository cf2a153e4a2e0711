package com.jb.util.pySearch;

import java.util.ArrayList;

/**
 * Stand-in for the maker's native pinyin matcher (a JNI library, not obtainable), written in Java.
 * Matches a typed key against the segments of a name: one String[] of spellings per character
 * (all pinyin readings of a Hanzi, or the character itself; " " marks a separator). Each
 * segment used must be entered through one of its spellings, and the key may continue into that
 * spelling, so "zs", "zhangs" and "zhangsan" all match 张三. With dial matching a digit also
 * matches every letter of its phone key (2 abc ... 9 wxyz).
 */
public class NdkPySearch {

	private static final String[] KEYS = {
			"0", "1", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"
	};

	/**
	 * Fills out with the first (leftmost) match: mMatchPos = first segment, mMatchWords = segments
	 * spanned, mMatchValue = (1 << (27 - pos)) + (1 << 28 when every segment is used) + (33 -
	 * spanned - separators), or 0 when nothing matches. flags is unused.
	 */
	public static int GetPYMatchValueEx(String key, ArrayList segments, SearchResultItem out,
			boolean dialMatch, int flags) {
		out.mMatchValue = 0;
		out.mMatchPos = 0;
		out.mMatchWords = 0;
		if (key == null || key.length() == 0 || segments == null || segments.isEmpty()) {
			return 0;
		}
		char[] k = key.toLowerCase().toCharArray();
		int n = segments.size();
		for (int start = 0; start < n; start++) {
			int[] ignored = new int[1];
			int end = match(k, 0, segments, start, dialMatch, ignored);
			if (end >= 0) {
				int count = end - start;
				int value = (start <= 27 ? (1 << (27 - start)) : 0)
						+ (count == n ? (1 << 28) : 0) + (33 - count - ignored[0]);
				out.mMatchValue = Math.max(1, value);
				out.mMatchPos = start;
				out.mMatchWords = count;
				return out.mMatchValue;
			}
		}
		return 0;
	}

	/** Returns the index after the last segment used, or -1. */
	private static int match(char[] key, int k, ArrayList segments, int seg, boolean dial,
			int[] ignored) {
		if (k == key.length) {
			return seg;
		}
		if (seg >= segments.size()) {
			return -1;
		}
		String[] spellings = (String[]) segments.get(seg);
		if (spellings == null || spellings.length == 0) {
			return -1;
		}
		if (" ".equals(spellings[0])) {
			if (k == 0) {
				return -1;
			}
			ignored[0]++;
			int end = match(key, k, segments, seg + 1, dial, ignored);
			if (end < 0) {
				ignored[0]--;
			}
			return end;
		}
		for (String spelling : spellings) {
			if (spelling == null) {
				continue;
			}
			String s = spelling.toLowerCase();
			int max = Math.min(s.length(), key.length - k);
			int len = 0;
			while (len < max && matches(s.charAt(len), key[k + len], dial)) {
				len++;
			}
			// Longest use of this spelling first, then shorter ones, so the next segment can take
			// over the rest of the key.
			for (int l = len; l >= 1; l--) {
				int end = match(key, k + l, segments, seg + 1, dial, ignored);
				if (end >= 0) {
					return end;
				}
			}
		}
		return -1;
	}

	private static boolean matches(char text, char key, boolean dial) {
		if (text == key) {
			return true;
		}
		if (dial && key >= '0' && key <= '9') {
			return KEYS[key - '0'].indexOf(Character.toLowerCase(text)) >= 0;
		}
		return false;
	}
}
