/*
 * Orders ContactItem rows with String.compareTo on their label, which SmsGroupFragment fills from
 * each contact's normalized primary item, so the first item's label must not be null.
 */
package com.evrotia.gopim.sms.view;

import com.evrotia.gopim.sms.contact.ContactItem;

import java.util.Comparator;

class GroupSmsItemSortComparator implements Comparator {
	final SmsGroupFragment fragment;
	 GroupSmsItemSortComparator (SmsGroupFragment smsGroupFragment) {
		fragment=smsGroupFragment;
	}
	public int compare(Object o1, Object o2) {
		return compareItems((ContactItem) o1, (ContactItem) o2);
	}
	public int compareItems(ContactItem item1, ContactItem item2) {
		return item1.label.compareTo(item2.label);
	}
};
