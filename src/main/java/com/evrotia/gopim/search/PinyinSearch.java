/*
 * Scores contacts against a typed keyword and returns the matching contacts, best score first. The
 * search method serves the dial pad: it builds a digit-to-characters table for the language
 * preference, and each digit matches any character in its row. The searchByName and searchSubItems
 * methods compare characters exactly. All three run matchContact on every contact; it tries the
 * name, then the name's pinyin word lists, then phones, then emails. It records the matched item
 * in nameItem and the matched span in superPrimary and version. Results are wrapped in MatchItem,
 * sorted by ScoreComparator and unwrapped by extractContacts.
 */
package com.evrotia.gopim.search;

import com.jb.util.pySearch.NdkPySearch;
import com.jb.util.pySearch.SearchResultItem;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PinyinSearch {

	/**
	 * These bonuses are added in matchContact to a positive raw score: a name or pinyin hit gets
	 * 5, a phone hit 4 and an email hit 3. They only break ties, because the raw score is
	 * dominated by a power of two taken from the match position.
	 */
	private static final int SCORE_MATCH = 3;

	private static final int SCORE_MATCH_NAME = 5;

	private static final int SCORE_MATCH_FIELD = 4;

	/**
	 * Row n lists the characters that digit n matches. Rows are 18 long and zero-filled after
	 * their entries, and isPinyinMatch treats the first zero as the end of the row.
	 */
	private static char[][] pinyinTable = null;

	/**
	 * Dropping the table makes the next dial search rebuild it from the current language
	 * preference.
	 */
	public static void resetTable() {
		pinyinTable = null;
	}

	public static void rebuildIndex() {
		resetTable();
	}
	
	public synchronized static ArrayList search(ArrayList contacts,
			String keyword) {
		List matches = new ArrayList();

		// Because the table is reset here, the null check below always passes. Every dial search
		// therefore rebuilds the table and picks up a change of language at once.
		resetTable();

		if (pinyinTable == null) {
			// Values 2, 5, 10, 6, 7, 9, 8 and 12 add extra characters to the rows; any other
			// value, including the unset default 0, uses the plain layout. Every row starts with
			// its own digit, so a typed digit also matches that digit in a number. For example,
			// the plain row 2 holds "2AaBbCc", so key 2 matches "2", "a" and "B".
			int lan = AppPreferences.getInstance().getInt(
					"key_dial_language", 0);
			pinyinTable = new char[10][18];
			if (lan == 2) {
				// 韩语特殊处理
				"0\u3147\u3141".getChars(0, 3, pinyinTable[0], 0);
				"1'.,".getChars(0, 4, pinyinTable[1], 0);
				"2AaBbCc\u314f".getChars(0, 8, pinyinTable[2], 0);
				"3DdEeFf\u3161".getChars(0, 8, pinyinTable[3], 0);
				"4\u3131\u314b\u3132GgHhIi".getChars(0, 10, pinyinTable[4], 0);
				"5\u3134\u3139JjKkLl".getChars(0, 9, pinyinTable[5], 0);
				"6\u3137\u314c\u3138MmNnOo".getChars(0, 10, pinyinTable[6], 0);
				"7\u3142\u314d\u3143PpQqRrSs".getChars(0, 12, pinyinTable[7], 0);
				"8\u314e\u3145\u3146TtUuVv".getChars(0, 10, pinyinTable[8], 0);
				"9\u3148\u314a\u3149WwXxYyZz".getChars(0, 12, pinyinTable[9], 0);
			} else if (lan == 5) {
				// 俄语特殊处理
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2\u0410\u0430\u0411\u0431\u0412\u0432\u0413\u0433AaBbCc".getChars(0, 15, pinyinTable[2], 0);
				"3\u0414\u0434\u0415\u0435\u0401\u0451\u0416\u0436\u0417\u0437DdEeFf".getChars(0, 17, pinyinTable[3], 0);
				"4\u0418\u0438\u0419\u0439\u041a\u043a\u041b\u043bGgHhIi".getChars(0, 15, pinyinTable[4], 0);
				"5\u041c\u043c\u041d\u043d\u041e\u043e\u041f\u043fJjKkLl".getChars(0, 15, pinyinTable[5], 0);
				"6\u0420\u0440\u0421\u0441\u0422\u0442\u0423\u0443MmNnOo".getChars(0, 15, pinyinTable[6], 0);
				"7\u0424\u0444\u0425\u0445\u0426\u0446\u0427\u0447PpQqRrSs".getChars(0, 17, pinyinTable[7], 0);
				"8\u0428\u0448\u0429\u0449\u042a\u044a\u042b\u044bTtUuVv".getChars(0, 15, pinyinTable[8], 0);
				"9\u042c\u044c\u042d\u044d\u042e\u044e\u042f\u044fWwXxYyZz".getChars(0, 17, pinyinTable[9], 0);
			} else if (lan == 10) {
				// 波兰语特殊处理
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2Aa\u0104\u0105BbCc\u0106\u0107".getChars(0, 11, pinyinTable[2], 0);
				"3DdEe\u0118\u0119Ff".getChars(0, 9, pinyinTable[3], 0);
				"4GgHhIi".getChars(0, 7, pinyinTable[4], 0);
				"5JjKkLl\u0141\u0142".getChars(0, 9, pinyinTable[5], 0);
				"6MmNn\u0143\u0144Oo\u00d3\u00f3".getChars(0, 11, pinyinTable[6], 0);
				"7PpQqRrSs\u015a\u015b".getChars(0, 11, pinyinTable[7], 0);
				"8TtUuVv".getChars(0, 7, pinyinTable[8], 0);
				"9WwXxYyZz\u0179\u017a\u017b\u017c".getChars(0, 13, pinyinTable[9], 0);
			} else if (lan == 6) {
				// 德语特殊处理
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2Aa\u00e4BbCc".getChars(0, 8, pinyinTable[2], 0);
				"3DdEeFf".getChars(0, 7, pinyinTable[3], 0);
				"4GgHhIi".getChars(0, 7, pinyinTable[4], 0);
				"5JjKkLl".getChars(0, 7, pinyinTable[5], 0);
				"6MmNnOo\u00f6".getChars(0, 8, pinyinTable[6], 0);
				"7PpQqRrSs\u00df".getChars(0, 10, pinyinTable[7], 0);
				"8TtUu\u00fcVv".getChars(0, 8, pinyinTable[8], 0);
				"9WwXxYyZz".getChars(0, 9, pinyinTable[9], 0);
			} else if (lan == 7) {
				// 法国
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2Aa\u00e0\u00e6\u00c6\u00c0BbCc\u00e7\u00c7".getChars(0, 13, pinyinTable[2], 0);
				"3DdEe\u00e8\u00e9\u00ea\u00eb\u00c8\u00c9\u00ca\u00cbFf".getChars(0, 15, pinyinTable[3], 0);
				"4GgHhIi\u00ee\u00ef\u00ce\u00cf".getChars(0, 11, pinyinTable[4], 0);
				"5JjKkLl".getChars(0, 7, pinyinTable[5], 0);
				"6MmNnOo\u00f4\u00f6\u00d4\u00d6\u0153\u0152".getChars(0, 13, pinyinTable[6], 0);
				"7PpQqRrSs".getChars(0, 9, pinyinTable[7], 0);
				"8TtUu\u00fb\u00fc\u00d9\u00dbVv".getChars(0, 11, pinyinTable[8], 0);
				"9WwXxYyZz".getChars(0, 9, pinyinTable[9], 0);
			} else if (lan == 9) {
				// 葡萄牙
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2Aa\u00c0\u00e0\u00c3\u00e3\u00e1BbCc\u00e7\u00c7".getChars(0, 14, pinyinTable[2], 0);
				"3DdEe\u00ca\u00ea\u00c9\u00e9Ff".getChars(0, 11, pinyinTable[3], 0);
				"4GgHhIi\u00ed".getChars(0, 8, pinyinTable[4], 0);
				"5JjKkLl".getChars(0, 7, pinyinTable[5], 0);
				"6MmNnOo\u00d5\u00f5\u00f3".getChars(0, 10, pinyinTable[6], 0);
				"7PpQqRrSs".getChars(0, 9, pinyinTable[7], 0);
				"8TtUu\u00faVv".getChars(0, 8, pinyinTable[8], 0);
				"9WwXxYyZz".getChars(0, 9, pinyinTable[9], 0);
			} else if (lan == 8) {
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2AaBbCc".getChars(0, 7, pinyinTable[2], 0);
				"3DdEe\u00c8\u00e8\u00c9\u00e9Ff".getChars(0, 11, pinyinTable[3], 0);
				"4GgHhIi".getChars(0, 7, pinyinTable[4], 0);
				"5JjKkLl".getChars(0, 7, pinyinTable[5], 0);
				"6MmNnOo\u00d2\u00f2\u00d3\u00f3".getChars(0, 11, pinyinTable[6], 0);
				"7PpQqRrSs".getChars(0, 9, pinyinTable[7], 0);
				"8TtUuVv".getChars(0, 7, pinyinTable[8], 0);
				"9WwXxYyZz".getChars(0, 9, pinyinTable[9], 0);
			}
			else if (lan == 12) {
				// 捷克
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2AaBbCc".getChars(0, 7, pinyinTable[2], 0);
				"3DdEeFf".getChars(0, 7, pinyinTable[3], 0);
				"4GgHhIi".getChars(0, 7, pinyinTable[4], 0);
				"5JjKkLl".getChars(0, 7, pinyinTable[5], 0);
				"6MmNn\u0147\u0148Oo".getChars(0, 9, pinyinTable[6], 0);
				"7PpQqRrSs".getChars(0, 9, pinyinTable[7], 0);
				"8TtUuVv".getChars(0, 7, pinyinTable[8], 0);
				"9WwXxYyZz".getChars(0, 9, pinyinTable[9], 0);
			} else {
				"0".getChars(0, 1, pinyinTable[0], 0);
				"1".getChars(0, 1, pinyinTable[1], 0);
				"2AaBbCc".getChars(0, 7, pinyinTable[2], 0);
				"3DdEeFf".getChars(0, 7, pinyinTable[3], 0);
				"4GgHhIi".getChars(0, 7, pinyinTable[4], 0);
				"5JjKkLl".getChars(0, 7, pinyinTable[5], 0);
				"6MmNnOo".getChars(0, 7, pinyinTable[6], 0);
				"7PpQqRrSs".getChars(0, 9, pinyinTable[7], 0);
				"8TtUuVv".getChars(0, 7, pinyinTable[8], 0);
				"9WwXxYyZz".getChars(0, 9, pinyinTable[9], 0);
			}
		}

		// In dial mode the keyword is used raw, not normalized, because its digits must stay
		// digits for the table lookup.
		char[] skey = keyword.toCharArray();
		int size = contacts.size();
		for (int i = 0; i < size; i++) {
			ContactData contacr = (ContactData) contacts.get(i);
			if (contacr != null) {
				// Callers must pass a non-empty keyword, since matchPinyinRun and matchPinyinWords
				// read its first character. matchContact sets deleted only when the name or its
				// pinyin matched.
				int score = matchContact(contacr, skey, keyword, true);
				if (score > 0) {
					// On a name hit, the contact is expanded into one copy per non-blank phone,
					// each with the same score and with nameItem set to that phone. The dial list
					// then shows each number as its own row. The copies share the original
					// primaryItem object.
					if (contacr.deleted && contacr.phones != null) {
						// 展开所有手机号码作为项目
						for (ContactDataItem phone : (ArrayList<ContactDataItem>) contacr.phones) {
							if (phone.data != null
									&& phone.data.trim().length() > 0) {
								ContactData cpy = new ContactData();
								cpy.deleted = true;
								cpy.primaryItem = contacr.primaryItem;
								cpy.nameItem = phone;
								cpy.contactId = contacr.contactId;
								cpy.lastModified = contacr.lastModified;
								matches.add(new MatchItem(score, cpy));
							}
						}
					} else {
						// Otherwise the contact itself is added, with nameItem pointing at the
						// phone that matched.
						matches.add(new MatchItem(score, contacr));
					}
				}
			}
		}

		// The stable sort keeps the caller's order among equal scores.
		Collections.sort(matches, new ScoreComparator());
		return extractContacts(matches);
	}

	/**
	 * Matches exactly, with dial mapping off, after ViewUtils.normalize of the keyword. After a
	 * name hit (deleted) or an email hit (dirty), nameItem is replaced by getFirstPhone, so the
	 * result row shows a number.
	 */
	public static ArrayList searchByName(ArrayList contacts,
			String keyword) {
		List matches = new ArrayList();

		char[] skey = keyword.toCharArray();
		skey = ViewUtils.normalize(skey);

		Iterator itor = contacts.iterator();
		while (itor.hasNext()) {
			ContactData contcr = (ContactData) itor.next();
			int score = matchContact(contcr, skey, keyword, false);
			if (score > 0) {
				if (contcr.deleted || contcr.dirty) {
					contcr.nameItem = contcr.getFirstPhone();
				}
				matches.add(new MatchItem(score, contcr));
			}
		}

		Collections.sort(matches, new ScoreComparator());
		return extractContacts(matches);
	}

	/**
	 * 搜索所有含指定子项目的联系人
	 * 
	 * @param contacts
	 *            所有联系人
	 * @param keyword
	 *            搜索关键字
	 */
	public static ArrayList searchSubItems(ArrayList contacts,
			String keyword) {
		// Only contacts with at least one phone are kept. On a name hit, every phone, blank or
		// not, becomes its own copy with the same score; otherwise the contact is added once.
		List matches = new ArrayList();

		char[] skey = keyword.toCharArray();
		skey = ViewUtils.normalize(skey);

		Iterator itor = contacts.iterator();
		while (itor.hasNext()) {
			ContactData contcr = (ContactData) itor.next();
			int score = matchContact(contcr, skey, keyword, false);
			if (score > 0) {
				if (contcr.phones != null && contcr.phones.size() > 0) {
					if (contcr.deleted) {
						Iterator subItor = contcr.phones.iterator();
						while (subItor.hasNext()) {
							ContactData cpy = new ContactData();
							cpy.primaryItem = contcr.primaryItem;
							cpy.contactId = contcr.contactId;
							cpy.nameItem = (ContactDataItem) subItor.next();
							cpy.deleted = true;
							matches.add(new MatchItem(score, cpy));
						}
					} else {
						matches.add(new MatchItem(score, contcr));
					}
				}
			}
		}

		Collections.sort(matches, new ScoreComparator());
		return extractContacts(matches);
	}

	/**
	 * Keeps the sorted order and drops any value that is not a ContactData.
	 */
	public static final ArrayList extractContacts(List list) {
		ArrayList contacts = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			MatchItem item = (MatchItem) list.get(i);

			Object value = item.getValue();
			if (value instanceof ContactData) {
				contacts.add((ContactData) value);
			}
		}
		return contacts;
	}

	/**
	 * 匹配一项联系人数据
	 * 
	 * @param contact
	 *            联系人
	 * @param skey
	 *            关键字
	 * @param soriginal
	 *            原始关键字
	 * @param enableDialMatch
	 *            是否用拨号的匹配方案
	 */
	public static int matchContact(ContactData contact, char[] skey,
			String soriginal, boolean enableDialMatch) {
		// The same ContactData objects are reused across searches, and callers read these markers
		// after the call. They are cleared first so a previous keyword's result cannot leak into
		// this one.
		contact.nameItem = null;
		contact.deleted = false;
		contact.dirty = false;

		int ret = 0;
		if (contact.primaryItem != null) {
			String pri = contact.primaryItem.data;
			if (pri != null) {
				// The name is compared lowercased. Only outside dial mode is the keyword
				// normalized, so in dial mode its digits can still select table rows.
				char[] scompare = soriginal.toLowerCase().toCharArray();
				char[] spri = pri.toLowerCase().toCharArray();
				if (!enableDialMatch) {
					scompare = ViewUtils.normalize(scompare);
				}
				ret = matchPinyinRun(scompare, spri, enableDialMatch,
						contact.primaryItem, false);
				if (ret > 0) {
					contact.deleted = true;
					contact.nameItem = contact.primaryItem;
					return ret + SCORE_MATCH_NAME;
				}
			}

			// 是否有拼音数据
			if (contact.primaryItem.extras != null
					&& contact.primaryItem.extras.size() > 0) {
				// 部分语言使用本地方法匹配
				int lan = AppPreferences.getInstance().getInt(
						"key_dial_language", 1);
				// When unset, this reads 1, unlike the 0 default used when building the table.
				// Languages 1, 3, 4 and 11 use the native NdkPySearch matcher; the rest use
				// matchPinyinWords on the extras word lists.
				if (lan == 3 || lan == 4 || lan == 1 || lan == 11) {
					ret = matchWithNdk(soriginal, contact.primaryItem.extras,
							enableDialMatch, contact.primaryItem);
				} else {
					ret = matchPinyinWords(skey, contact.primaryItem.extras,
							enableDialMatch, contact.primaryItem);
				}
				if (ret > 0) {
					contact.deleted = true;
					contact.nameItem = contact.primaryItem;
					return ret + SCORE_MATCH_NAME;
				}
			}
		}

		// 匹配电话号码
		if (contact.phones != null && contact.phones.size() > 0) {
			// In dial mode the method returns after the phones even when none matched, so emails
			// are only tried outside dial mode or when the contact has no phones.
			ret = matchItems(contact.phones, skey, contact, true);
			if (enableDialMatch || ret != 0) {
				if (ret > 0) {
					return ret + SCORE_MATCH_FIELD;
				}
				return ret;
			}
		}

		// 匹配邮箱地址
		if (contact.emails != null && contact.emails.size() > 0) {
			ret = matchItems(contact.emails, skey, contact, false);
			if (enableDialMatch || ret != 0) {
				if (ret > 0) {
					// dirty marks an email hit, which searchByName uses to swap in the first
					// phone.
					contact.dirty = true;
					return ret + SCORE_MATCH;
				}
				return ret;
			}
		}
		return ret;
	}

	/**
	 * 将指定字符串连续匹配一串汉字、拼音或数字
	 * 
	 * @param skey
	 *            关键字，必须是小写，因为会对其进行匹配
	 * @param schar
	 *            被搜索字符串，必须是小写，会进行匹配
	 * @param enableDialMatch
	 *            是否进行拨号匹配
	 * @param pri
	 *            被匹配项目
	 * 
	 * @return 从1开始的评分
	 */
	private static final int matchPinyinRun(char[] skey, char[] schar,
			boolean enableDialMatch, ContactDataItem pri, boolean matchAll) {
		// Looks for the first start position where the key matches as a contiguous run, allowing
		// '-', ' ', '(', ')' and '/' to be skipped between key characters. Keys are capped at 28
		// characters, and a start is only tried while the capped key still fits in the rest of the
		// text.
		int ret = 0;

		int keylen = skey.length;
		if (keylen > 28) {
			keylen = 28;
		}

		int charlen = schar.length;

		char c = skey[0];
		int skip = 0;

		int charpos = 0, keypos = 0, skipMatchLen = 0;

		while (skipMatchLen != keylen && charpos + keylen <= charlen) {
			skip = 0;
			// 当前字母不匹配
			if (!charMatches(schar[charpos], c, enableDialMatch,
					pinyinTable)) {
				charpos++;
				continue;
			}
			keypos = 1;
			skipMatchLen = 1;
			int offset = 1;
			while (offset + charpos < charlen && keypos < keylen) {
				char ch = schar[charpos + offset];
				// Separators count toward the matched length in skipMatchLen and in skip, so a
				// match requires skipMatchLen == keylen + skip.
				if (ch == '-' || ch == ' ' || ch == '(' || ch == ')' || ch == '/') {
					// 忽略这些字母
					skip++;
					skipMatchLen++;
					offset++;
					continue;
				}

				if (charMatches(ch, skey[keypos], enableDialMatch, pinyinTable)) {
					// 当前字母匹配
					keypos++;
					skipMatchLen++;
					offset++;
					continue;
				}
				// 不匹配，从下一个位置重新匹配
				skipMatchLen = 0;
				break;
			}

			// If the text runs out partway through the key, skipMatchLen stays short of keylen +
			// skip, and the search moves on to the next start position.
			if (skipMatchLen == keylen + skip) {
				// 当前匹配到了
				break;
			}
			charpos++;
		}

		if (skipMatchLen == keylen + skip) {
			pri.superPrimary = charpos;
			pri.version = skipMatchLen + charpos;

			// The score is 2^(27 - start), since the shift binds looser than the minus, plus 2^28
			// when the text length equals the key length, plus 33 - text length. For example, key
			// "li" at position 0 of "li ming" (length 7) scores 2^27 + 26. Earlier starts
			// dominate, exact whole-text matches win, and shorter texts break ties. superPrimary
			// and version hold the match's start and end.
			int allMatch = (charlen == keylen ? (1 << 28) : 0);
			int maxNum = (1 << 28 - charpos - 1) + allMatch + (28 - charlen + 5);
			ret = maxNum;
		}
		return ret;
	}

	/**
	 * 将指定字符串连续匹配一串汉字、拼音或数字
	 * 
	 * @param skey
	 *            关键字，必须是小写，因为会对其进行匹配
	 * @param list
	 *            带拼音的数据
	 * @param enableDialMatch
	 *            是否进行拨号匹配
	 * @param pri
	 *            被匹配项目
	 * 
	 * @return 从1开始的评分
	 */
	private static final int matchPinyinWords(char[] skey, ArrayList list,
			boolean enableDialMatch, ContactDataItem pri) {
		// Each list entry is a String[] of candidate spellings for one character of the name. The
		// first key character must start a spelling of entry charpos. Each further key character
		// either continues the current spelling at wordPos or must start a spelling of the next
		// entry.
		int ret = 0;

		int count = 0;
		int ignored = 0;
		int keylen = skey.length;
		int charlen = 0;
		String chars = null;

		char c = skey[0];

		int charpos = 0, keypos = 0;
		int tmpPos = charpos;

		charlen = list.size();

		// 查找能匹配当前字符的位置
		while (keypos != keylen && charpos < charlen) {
			// If no spelling of this entry starts with the first key character, the match cannot
			// begin here, so the next entry is tried as the start.
			chars = findWordStarting((String[]) list.get(charpos), c,
					enableDialMatch);
			if (chars == null) {
				// 此字开头的文本都无匹配，只好以下一个开头文本为准绳
				charpos++;
				continue;
			}
			count = 1;
			int wordPos = 1;
			keypos = 1;
			tmpPos = charpos;

			// 对每个字符进行循环
			for (int k2 = 1; k2 < keylen; k2++) {
				// For example, with entries [["li"],["ming"]] and key "lm", 'm' does not match
				// "li" at position 1. It then starts "ming" in the next entry, so count becomes 2
				// and wordPos restarts at 1 after the increment below.
				char ch = skey[k2];
				if (!matchesCharAt(chars, wordPos, ch, enableDialMatch)) {
					// 此字没有匹配了，取下一个拼音词
					tmpPos++;

					if (tmpPos >= charlen) {
						break;
					}

					String[] word = (String[]) list.get(tmpPos);
					// Entries whose first spelling is " " are stepped over. They still add to
					// count, and also to ignored, which lowers the length bonus in the score.
					while (word[0].compareTo(" ") == 0 && tmpPos < charlen) {
						count++;
						ignored++;
						if (++tmpPos < charlen) {
							word = (String[]) list.get(tmpPos);
						}
					}

					chars = findWordStarting(word, ch, enableDialMatch);
					if (chars == null) {
						// 未能找到匹配
						break;
					}
					count++;
					keypos++;
					wordPos = 0;
				} else {
					keypos++;
				}

				wordPos++;
			}
			if (keypos == keylen) {
				break;
			}

			// 没匹配到，匹配位置加一个词
			charpos++;
		}

		if (keypos == keylen) {
			// 当前匹配到了
			pri.superPrimary = charpos;
			pri.version = tmpPos + 1;
			// The score has the same form as in matchPinyinRun, using entries instead of
			// characters. In the "lm" example the start is 0 and both entries are used, so the
			// score is 2^27 + 2^28 + 31, and version is 2.
			int allMatch = (charlen == count ? (1 << 28) : 0);
			int maxNum = (1 << 28 - charpos - 1) + allMatch
					+ (28 - count - ignored + 5);
			ret = maxNum;
		}
		return ret;
	}

	/**
	 * 使用本地方法匹配拼音
	 * 
	 */
	private static final int matchWithNdk(String skey, ArrayList list,
			boolean enableDialMatch, ContactDataItem pri) {
		// GetPYMatchValueEx fills result. On a positive value, the match start and its end (start
		// plus matched words) are recorded, and the native score is returned unchanged.
		SearchResultItem result = new SearchResultItem();
		NdkPySearch.GetPYMatchValueEx(skey, list, result, enableDialMatch, 0);
		if (result.mMatchValue > 0) {
			pri.superPrimary = result.mMatchPos;
			pri.version = result.mMatchPos + result.mMatchWords;
		}
		return result.mMatchValue;
	}

	private static final boolean isPinyinMatch(char key, char match,
			char[][] table) {
		// As called from charMatches, match holds the typed character and key the text character.
		// A typed digit matches any character in its row before the zero fill; for example, '2'
		// matches 'b' through "2AaBbCc". A non-digit must be equal.
		int num = match - '0';
		if (num >= 0 && num <= 9) {
			char[] chs = table[num];
			for (char c : chs) {
				if (c == key) {
					return true;
				}
				if (c == '\0') {
					return false;
				}
			}
		}
		// 非数字一律要完全符合
		else if (key == match) {
			return true;
		}
		return false;
	}

	private static final boolean charMatches(char c1, char c2,
			boolean enableDialMatch, char[][] table) {
		// Outside dial mode the characters must be identical, since both sides are already
		// lowercased by the callers.
		if (enableDialMatch) {
			return isPinyinMatch(c1, c2, table);
		}
		return c1 == c2;
	}

	private static final int matchItems(List list, char[] dkey,
			ContactData contact, boolean enableDialMatch) {
		// Items are tried in list order, and the first item whose text or pinyin matches wins and
		// becomes nameItem. An earlier phone therefore beats a better match later in the list.
		if (list != null && contact != null) {
			ContactDataItem item = null;

			int ret = 0;
			Iterator itor = list.iterator();
			while (itor.hasNext()) {
				item = (ContactDataItem) itor.next();
				if (item.data != null) {
					char[] tmp = item.data.toLowerCase().toCharArray();
					// Dial mapping is off here, so typed digits must appear literally in the
					// number. Separators such as '-' and spaces inside the number are skipped by
					// matchPinyinRun.
					ret = matchPinyinRun(dkey, tmp, false, item, enableDialMatch);
					if (ret > 0) {
						contact.nameItem = item;
						return ret;
					}
				}

				// 匹配拼音
				if (item.extras != null && item.extras.size() > 0) {
					ret = matchWithNdk(String.copyValueOf(dkey), item.extras, false, item);
					if (ret > 0) {
						contact.nameItem = item;
						return ret;
					}
				}
			}

			return ret;
		}
		return 0;
	}

	private static final String findWordStarting(String word[], char c,
			boolean enableDialMatch) {
		// Returns the first spelling whose first character matches c, or null when none does.
		int len = word.length;

		String word1;
		for (int i = 0; i < len; i++) {
			word1 = word[i];
			if (matchesCharAt(word1, 0, c, enableDialMatch)) {
				return word1;
			}
		}
		return null;
	}

	private static final boolean matchesCharAt(String word, int charpos,
			char c, boolean enableDialMatch) {
		// A null spelling never matches. The mode picks between the digit table and the plain
		// comparison.
		boolean ok = false;
		if (word != null) {
			char[] sword = word.toCharArray();
			if (enableDialMatch) {
				ok = charMatchesAt(sword, charpos, c, pinyinTable);
			} else {
				ok = charEqualsAt(sword, charpos, c);
			}
		}
		return ok;
	}

	private static final boolean charMatchesAt(char schar[], int charpos,
			char c, char[][] table) {
		// Positions past the end of a spelling never match; in matchPinyinWords this ends the
		// current spelling and moves on to the next entry.
		if (charpos < schar.length) {
			char key = c;
			int num = key - '0';
			char schar2 = schar[charpos];
			if (num >= 0 && num <= 9) {
				char chs[] = table[num];
				for (char ch : chs) {
					if (ch == schar2) {
						return true;
					}

				}
			} else if (schar2 == key) {
				return true;
			}
		}
		return false;
	}

	private static final boolean charEqualsAt(char schar[], int charpos, char c) {
		if (charpos < schar.length) {
			int key = c;
			int schar2 = schar[charpos];
			// The second test lets a spelling character 32 below the typed one match it, so an
			// uppercase ASCII letter matches the lowercase typed letter. For example, 'L' (76) +
			// 32 = 108, which is 'l'.
			if (key == schar2 || schar2 + 32 == key) {
				return true;
			}
		}
		return false;
	}
}
