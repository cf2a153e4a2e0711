/*
 * Maps between list positions and letter sections for fast scrolling, given each section's title
 * and row count. The constructor turns the counts into start positions. getPositionForSection
 * reads those starts directly, and getSectionForPosition binary-searches them.
 */
package com.evrotia.gopim.contacts.view;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class ContactSectionIndexer implements SectionIndexer {

	private final String[] sections;
	private final int[] sectionStarts;
	private final int totalCount;

	public ContactSectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null)
			throw new NullPointerException();
		if (sections.length != counts.length)
			throw new IllegalArgumentException(
					"The sections and counts arrays must have the same length");
		this.sections = sections;
		sectionStarts = new int[counts.length];
		int start = 0;
		for (int i = 0; i < counts.length; i++) {
			// Changes the caller's array in place: a null title becomes a single space and the
			// others are trimmed.
			if (this.sections[i] == null) {
				this.sections[i] = " ";
			} else {
				this.sections[i] = this.sections[i].trim();
			}
			// Each start is the sum of all earlier counts: counts {2,3,1} give starts {0,2,5} and
			// totalCount 6.
			sectionStarts[i] = start;
			start += counts[i];
		}
		totalCount = start;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int location) {
		return location >= sections.length || location < 0 ? -1 : sectionStarts[location];
	}

	@Override
	public int getSectionForPosition(int location) {
		int section = -1;
		if (location < totalCount && location >= 0) {
			section = Arrays.binarySearch(sectionStarts, location);
			if (section < 0) {
				// binarySearch returns -(insertion point)-1 for a position that isn't a start, so
				// -section-2 is the section starting just before it. With starts {0,2,5}, position
				// 3 yields -3, hence section 1.
				section = -section - 2;
			}
		}
		return section;
	}

}
