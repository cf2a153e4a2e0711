/*
 * Sorts MatchItem objects by descending score. Equal scores compare as 0, so Collections.sort
 * leaves them in their input order.
 */
package com.evrotia.gopim.search;

import java.util.Comparator;

/**
 * 按评分从高到低排序匹配项目
 * 
 */

public class ScoreComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		MatchItem item1 = (MatchItem) o1;
		MatchItem item2 = (MatchItem) o2;
		return compareItems(item1, item2);
	}

	public int compareItems(MatchItem item1, MatchItem item2) {
		if (item1.getScore() > item2.getScore()) {
			return -1;
		}
		if (item1.getScore() == item2.getScore()) {
			return 0;
		}
		return 1;
	}
}
