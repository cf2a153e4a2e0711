/*
 * Sorts PrioritizedItem objects by code, with the highest code first.
 */
package com.evrotia.gopim.util;

import java.util.Comparator;

public class PriorityComparator implements Comparator<PrioritizedItem>{

	@Override
	public int compare(PrioritizedItem item1, PrioritizedItem item2) {
		return comparePriority(item1, item2);
	}
	
	public int comparePriority(PrioritizedItem item1, PrioritizedItem item2){
		// Returns -1 when item1 has the larger code, so codes 5 and 2 sort as 5, 2.
		return item1.getCode() > item2.getCode() ? -1 : item1.getCode() == item2.getCode() ? 0 : 1;
	}

}
