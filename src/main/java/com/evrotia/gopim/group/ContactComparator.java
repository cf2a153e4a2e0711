package com.evrotia.gopim.group;

import com.evrotia.gopim.contacts.data.ContactData;

import java.util.Comparator;

/**
 * Orders contacts by primaryItem.normalized.
 */
class ContactComparator implements Comparator {
    final GroupDetailActivity activity;

    ContactComparator(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareContacts((ContactData) o1, (ContactData) o2);
    }

    /**
     * A contact that is null, or has no primaryItem or no normalized name, sorts before every named
     * contact. Two such contacts compare equal.
     */
    public int compareContacts(ContactData contact1, ContactData contact2) {
        if ((contact1 == null || contact1.primaryItem == null || contact1.primaryItem.normalized == null)
                && (contact2 == null || contact2.primaryItem == null || contact2.primaryItem.normalized == null)) {
            return 0;
        } else if (contact1 == null || contact1.primaryItem == null
                || contact1.primaryItem.normalized == null) {
            return -1;
        } else if (contact2 == null || contact2.primaryItem == null
                || contact2.primaryItem.normalized == null) {
            return 1;
        } else {
            String name1 = contact1.primaryItem.normalized;
            String name2 = contact2.primaryItem.normalized;
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zed" sorts
            // before "amy".
            return name1.compareTo(name2);
        }
    }
}
