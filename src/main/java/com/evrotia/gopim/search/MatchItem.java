/*
 * Pairs a matched value with its score, so ScoreComparator can rank results and
 * PinyinSearch.extractContacts can unwrap them afterwards.
 */
package com.evrotia.gopim.search;

/**
 * 带评分的匹配项目
 * 
 */
public class MatchItem {

	/**
	 * 评分
	 */
	private int score;
	/**
	 * 匹配值
	 */
	private Object value;

	public MatchItem(int score, Object value) {
		this.score = score;
		this.value = value;
	}

	public int getScore() {
		return score;
	}

	public Object getValue() {
		return value;
	}
}
