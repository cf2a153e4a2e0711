/*
 * Orders contacts by the normalized text of their primary item. A contact whose key is missing
 * (null contact, item or text) counts as smaller than one that has a key.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.contacts.data.ContactData;

import java.util.Comparator;

class ContactNameComparator2 implements Comparator
{
    final SelectContactActivity activity;

    ContactNameComparator2(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareContacts((ContactData) lhs, (ContactData) rhs);
    }

    public int compareContacts(ContactData lhs, ContactData rhs) {
        // If both keys are present, compareTo decides. If only lhs has one the result is 1, if
        // only rhs has one it is -1, and if neither has one it is 0, so keyless contacts gather at
        // the start of an ascending sort.
        if ((lhs != null && lhs.primaryItem != null && lhs.primaryItem.normalized != null)
                || (rhs != null && rhs.primaryItem != null && rhs.primaryItem.normalized != null)) {
            if ((lhs != null && lhs.primaryItem != null && lhs.primaryItem.normalized != null)) {
                if ((rhs != null && rhs.primaryItem != null && rhs.primaryItem.normalized != null)) {
                    return lhs.primaryItem.normalized.compareTo(rhs.primaryItem.normalized);
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        } else {
            return 0;
        }
    }
}
