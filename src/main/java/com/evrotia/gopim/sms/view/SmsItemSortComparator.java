/*
 * Orders the contacts tab's ContactItem rows with String.compareTo on their label, the same rule
 * as GroupSmsItemSortComparator, so the first item's label must not be null.
 */
package com.evrotia.gopim.sms.view;

import com.evrotia.gopim.sms.contact.ContactItem;

import java.util.Comparator;

class SmsItemSortComparator implements Comparator {
	final ContactSelectFragment fragment;
	 SmsItemSortComparator (ContactSelectFragment contactSelectFragment) {
		fragment=contactSelectFragment;
	}
	public int compare(Object o1, Object o2) {
		return compareItems((ContactItem) o1, (ContactItem) o2);
	}
	public int compareItems(ContactItem item1, ContactItem item2) {
		return item1.label.compareTo(item2.label);
	}
};
