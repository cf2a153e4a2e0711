/*
 * Static lookups that turn an integer contact kind into a string resource, a drawable resource, or
 * a code in another numbering. Each method starts from a default and a switch overrides it, so any
 * unlisted value quietly gets the default.
 */
package com.evrotia.gopim.contacts.data;

import com.evrotia.gopim.R;

public class ContactKindMapper {

	/**
	 * Kinds not listed fall back to the "other" label. Kind 13 has an icon in getIconForKind but no
	 * label here.
	 */
	public static final int getKindLabel(int kind) {
		int res = R.string.contact_kind_other;

		switch (kind) {
		case 7:
			res = R.string.contact_kind_phone;
			break;
		case 1:
			res = R.string.contact_kind_email;
			break;
		case 2:
			res = R.string.contact_kind_im;
			break;
		case 3:
			res = R.string.contact_kind_postal;
			break;
		case 6:
			res = R.string.contact_kind_organization;
			break;
		case 8:
			res = R.string.contact_kind_group;
			break;
		case 9:
			res = R.string.contact_kind_ring;
			break;
		case 5:
			res = R.string.contact_kind_nickname;
			break;
		case 4:
			res = R.string.contact_kind_website;
			break;
		case 11:
			res = R.string.contact_kind_note;
			break;
		case 10:
			res = R.string.contact_kind_event;
			break;
		case 14:
			res = R.string.contact_kind_savein;
			break;
		case 15:
			res = R.string.contact_type_facebook;
			break;
		case 16:
			res = R.string.contact_type_social;
			break;
		}
		return res;
	}

	/**
	 * Unlisted kinds, including 2, which does have a label, fall back to the email icon; 10 also
	 * maps to the email icon explicitly.
	 */
	public static final int getIconForKind(int kind) {
		int res = R.drawable.contact_detail_email;
		switch (kind) {
		case 7:
			res = R.drawable.contact_detail_mobile;
			break;
		case 1:
			res = R.drawable.contact_detail_email;
			break;
		case 3:
			res = R.drawable.contact_detail_addr;
			break;
		case 6:
			res = R.drawable.contact_detail_company;
			break;
		case 8:
			res = R.drawable.contact_detail_group;
			break;
		case 9:
			res = R.drawable.contact_detail_ringtone;
			break;
		case 5:
			res = R.drawable.contact_detail_nickname;
			break;
		case 4:
			res = R.drawable.contact_detail_website;
			break;
		case 11:
			res = R.drawable.contact_detail_note;
			break;
		case 10:
			res = R.drawable.contact_detail_email;
			break;
		case 14:
			res = R.drawable.contact_detail_save_in;
			break;
		case 13:
			res = R.drawable.contact_detail_recent_calls;
			break;
		case 15:
			res = R.drawable.contact_detail_facebook;
			break;
		case 16:
			res = R.drawable.contact_detail_social;
			break;
		}
		return res;
	}

	/**
	 * Only type 3 gives the birthday icon; every other value, negatives included, gets the email
	 * icon.
	 */
	public static final int getBirthdayOrEmailIcon(int type) {
		int res = R.drawable.contact_detail_email;
		switch (type) {

		case 3:
			res = R.drawable.contact_detail_birthday;
			break;
		}
		return res;
	}

	/**
	 * Maps kind codes to a second numbering, for example 7 becomes 2 and 1 becomes 3. Kinds with
	 * no case, such as 8, 9 and 14 to 16, return -1, which marks no mapping.
	 */
	public static final int toContactsType(int type) {
		int contactsType = -1;
		switch (type) {
		case 10:
			contactsType = 5;
			break;
		case 5:
			contactsType = 7;
			break;
		case 7:
			contactsType = 2;
			break;
		case 1:
			contactsType = 3;
			break;
		case 2:
			contactsType = 6;
			break;
		case 11:
			contactsType = 8;
			break;
		case 6:
			contactsType = 9;
			break;
		case 3:
			contactsType = 4;
			break;
		case 4:
			contactsType = 11;
			break;
		}
		return contactsType;
	}
}
