/*
 * Orders contacts by the normalized string of their primary item, so a contact list can be sorted
 * by name before a dial search. A contact counts as having no name when the contact, its primary
 * item or the normalized value is null. Such contacts sort before any named contact, and two of
 * them compare equal.
 */
package com.evrotia.gopim.search;

import com.evrotia.gopim.contacts.data.ContactData;

import java.util.Comparator;

class ContactNameComparator implements Comparator {

	final DialSearchThread owner;

	ContactNameComparator(DialSearchThread owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		ContactData c1 = (ContactData) o1;
		ContactData c2 = (ContactData) o2;
		return compareContacts(c1, c2);
	}

	public int compareContacts(ContactData c1, ContactData c2) {
		
		if ((c1 == null || c1.primaryItem == null || c1.primaryItem.normalized == null)
				&& (c2 == null || c2.primaryItem == null || c2.primaryItem.normalized == null)) {
			return 0;
		}
		if (c1 == null || c1.primaryItem == null || c1.primaryItem.normalized == null) {
			return -1;
		}
		if (c2 == null || c2.primaryItem == null || c2.primaryItem.normalized == null) {
			return 1;
		}
		
		return c1.primaryItem.normalized.compareTo(c2.primaryItem.normalized);
	}
}
