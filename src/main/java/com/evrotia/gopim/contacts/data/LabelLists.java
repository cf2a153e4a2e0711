/*
 * Supplies the choosable type labels for phone, email, SIP address and organization entries as
 * fresh raw lists of LabelType. Each entry pairs a platform type constant with a kind code, 2, 3,
 * 4 or 9, which LabelType uses to load the matching label string from the application's resources,
 * so the app instance must exist before any call. List order is the order of the add calls.
 */
package com.evrotia.gopim.contacts.data;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;

import java.util.ArrayList;
import java.util.List;

public class LabelLists {

    /**
     * 得到phone的可选label
     */
    public static List getPhoneLabels() {
        // A new list and new LabelType objects are built on every call, so each call reads the
        // label strings again.
        List list = new ArrayList();

        // Kind 2 makes LabelType look the label up through Phone.getTypeLabelResource.
        list.add(new LabelType(Phone.TYPE_HOME, 2));
        list.add(new LabelType(Phone.TYPE_MOBILE, 2));
        list.add(new LabelType(Phone.TYPE_WORK, 2));
        list.add(new LabelType(Phone.TYPE_WORK_PAGER, 2));
        list.add(new LabelType(Phone.TYPE_FAX_WORK, 2));
        list.add(new LabelType(Phone.TYPE_FAX_HOME, 2));
        list.add(new LabelType(Phone.TYPE_CALLBACK, 2));
        list.add(new LabelType(Phone.TYPE_OTHER, 2));
        list.add(new LabelType(Phone.TYPE_PAGER, 2));
        list.add(new LabelType(Phone.TYPE_CAR, 2));
        list.add(new LabelType(Phone.TYPE_RADIO, 2));
        list.add(new LabelType(Phone.TYPE_MAIN, 2));
        list.add(new LabelType(Phone.TYPE_OTHER_FAX, 2));
        list.add(new LabelType(Phone.TYPE_TELEX, 2));
        list.add(new LabelType(Phone.TYPE_ISDN, 2));
        list.add(new LabelType(Phone.TYPE_TTY_TDD, 2));
        list.add(new LabelType(Phone.TYPE_WORK_MOBILE, 2));
        list.add(new LabelType(Phone.TYPE_MMS, 2));
        // TYPE_CUSTOM comes last here and in each other list, so it is always the final element.
        list.add(new LabelType(Phone.TYPE_CUSTOM, 2));

        return list;
    }

    /**
     * 得邮箱的可选label
     */
    public static List getEmailLabels() {
        List list = new ArrayList();

        // Kind 3 selects Email.getTypeLabelResource.
        list.add(new LabelType(Email.TYPE_HOME, 3));
        list.add(new LabelType(Email.TYPE_MOBILE, 3));
        list.add(new LabelType(Email.TYPE_OTHER, 3));
        list.add(new LabelType(Email.TYPE_WORK, 3));
        list.add(new LabelType(Email.TYPE_CUSTOM, 3));

        return list;
    }

    /**
     * 得聊天地址的可选label
     */
    public static List getSipLabels() {
        List list = new ArrayList();
        // Kind 4 selects SipAddress.getTypeLabelResource.
        list.add(new LabelType(SipAddress.TYPE_HOME, 4));
        list.add(new LabelType(SipAddress.TYPE_OTHER, 4));
        list.add(new LabelType(SipAddress.TYPE_WORK, 4));
        list.add(new LabelType(SipAddress.TYPE_CUSTOM, 4));
        return list;
    }

    /**
     * 得到工作地址的可选label
     */
    public static List getOrganizationLabels() {
        List list = new ArrayList();

        // Kind 9 selects Organization.getTypeLabelResource.
        list.add(new LabelType(Organization.TYPE_WORK, 9));
        list.add(new LabelType(Organization.TYPE_OTHER, 9));
        list.add(new LabelType(Organization.TYPE_CUSTOM, 9));

        return list;
    }

}
