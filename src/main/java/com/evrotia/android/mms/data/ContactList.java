package com.evrotia.android.mms.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The recipients of a conversation or of the message being written.
 */
public class ContactList extends ArrayList<Contact> {
    private static final long serialVersionUID = 1L;

    public ContactList() {
    }

    /**
     * numbers: addresses separated by ';'. replaceNumber puts the address exactly as given
     * on each contact (a cached contact may carry another spelling of it).
     */
    public static ContactList getByNumbers(String numbers, boolean canBlock, boolean replaceNumber) {
        ContactList list = new ContactList();
        if (numbers == null) {
            return list;
        }
        for (String number : numbers.split(";")) {
            number = number.trim();
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            Contact contact = Contact.get(number, canBlock);
            if (replaceNumber) {
                contact.setNumber(number);
            }
            list.add(contact);
        }
        return list;
    }

    public String[] getNumbers() {
        String[] numbers = new String[size()];
        for (int i = 0; i < size(); i++) {
            numbers[i] = get(i).getNumber();
        }
        return numbers;
    }

    public String formatNames(String separator) {
        String[] names = new String[size()];
        for (int i = 0; i < size(); i++) {
            names[i] = get(i).getName();
        }
        return TextUtils.join(separator, names);
    }
}
