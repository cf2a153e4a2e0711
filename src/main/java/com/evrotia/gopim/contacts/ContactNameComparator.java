package com.evrotia.gopim.contacts;

import com.evrotia.gopim.contacts.data.ContactData;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final ContactsFragment fragment;

    ContactNameComparator(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareContacts((ContactData) lhs, (ContactData) rhs);
    }

    /**
     * Contacts with no sort name (null contact, primaryItem or normalized) sort before all others
     * and compare equal to each other. Other names use case-sensitive String.compareTo, so "Zoe"
     * comes before "adam".
     */
    public int compareContacts(ContactData c1, ContactData c2) {
        if ((c1 == null || c1.primaryItem == null || c1.primaryItem.normalized == null)
                && (c2 == null || c2.primaryItem == null
                        || c2.primaryItem.normalized == null)) {
            return 0;
        } else if (c1 == null || c1.primaryItem == null
                || c1.primaryItem.normalized == null) {
            return -1;
        } else if (c2 == null || c2.primaryItem == null
                || c2.primaryItem.normalized == null) {
            return 1;
        }
        return c1.primaryItem.normalized
                .compareTo(c2.primaryItem.normalized);
    }
}
