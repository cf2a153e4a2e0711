package com.evrotia.gopim.model.detail;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.evrotia.lib.pim.vcard.data.VCardNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole contact as read from (ContactsManager.getContactDetail) or written to
 * (ContactsManager.saveContactDetail) the contacts provider, and as exchanged with vCard files
 * (fromCard, VCardComposer.composeEntry).
 */
public class ContactDetail {

	/** vCard property names of the IM protocols, indexed by Im.PROTOCOL_* (0 AIM ... 8). */
	public static final String[] IM_PROPERTIES = {
			"X-AIM", "X-MSN", "X-YAHOO", "X-SKYPE-USERNAME", "X-QQ", "X-GOOGLE-TALK", "X-ICQ",
			"X-JABBER", "X-NETMEETING"
	};

	public int sourceType;
	public List accounts = new ArrayList();
	public String displayName;
	public String givenName;
	public String familyName;
	public String prefix;
	public String middleName;
	public String suffix;
	public String phoneticGivenName;
	public String phoneticMiddleName;
	public String phoneticFamilyName;
	public String photoFormat;
	public String facebookAvatar;
	public String facebookProfile;
	public byte[] photo;
	public ArrayList phones = new ArrayList();
	public ArrayList contactEntries = new ArrayList();
	public ArrayList organizations = new ArrayList();
	public ArrayList notes = new ArrayList();
	public ArrayList events = new ArrayList();

	public void addPhone(int type, String number, String label, boolean primary) {
		PhoneEntry e = new PhoneEntry();
		e.type = type;
		e.number = number;
		e.label = label;
		e.primary = primary;
		phones.add(e);
	}

	/** entryType: 1 email, 2 IM, 3 postal, 4 website, 5 nickname. */
	public void addContactEntry(int entryType, int subType, String value, String label, boolean primary) {
		ContactEntry e = new ContactEntry();
		e.type = entryType;
		e.subType = subType;
		e.value = value;
		e.label = label;
		e.primary = primary;
		contactEntries.add(e);
	}

	public void addOrganization(int type, String label, String company, String title, boolean primary) {
		OrganizationEntry e = new OrganizationEntry();
		e.type = type;
		e.label = label;
		e.name = company;
		e.title = title;
		e.primary = primary;
		organizations.add(e);
	}

	public void addEvent(int type, String start, String label, boolean primary) {
		EventEntry e = new EventEntry();
		e.type = type;
		e.start = start;
		e.label = label;
		e.primary = primary;
		events.add(e);
	}

	/**
	 * Builds a detail from one parsed vCard. nameOrder picks how a display name is made when the
	 * card has no FN: 0 given name first, otherwise family name first.
	 */
	public static ContactDetail fromCard(VCardNode card, int nameOrder) {
		ContactDetail d = new ContactDetail();
		if (card == null) {
			return d;
		}
		OrganizationEntry org = null;
		for (VCardNode.Property p : card.properties) {
			String name = p.name;
			boolean pref = p.hasType("PREF");
			String custom = customLabel(p);
			if (name.equals("N")) {
				d.familyName = p.component(0);
				d.givenName = p.component(1);
				d.middleName = p.component(2);
				d.prefix = p.component(3);
				d.suffix = p.component(4);
			} else if (name.equals("FN")) {
				d.displayName = emptyToNull(p.value);
			} else if (name.equals("X-PHONETIC-FIRST-NAME")) {
				d.phoneticGivenName = emptyToNull(p.value);
			} else if (name.equals("X-PHONETIC-MIDDLE-NAME")) {
				d.phoneticMiddleName = emptyToNull(p.value);
			} else if (name.equals("X-PHONETIC-LAST-NAME")) {
				d.phoneticFamilyName = emptyToNull(p.value);
			} else if (name.equals("TEL")) {
				d.addPhone(custom != null ? Phone.TYPE_CUSTOM : phoneType(p), p.value.trim(), custom, pref);
			} else if (name.equals("EMAIL")) {
				int type = p.hasType("HOME") ? Email.TYPE_HOME : p.hasType("WORK") ? Email.TYPE_WORK
						: p.hasType("CELL") ? Email.TYPE_MOBILE : Email.TYPE_OTHER;
				d.addContactEntry(1, custom != null ? Email.TYPE_CUSTOM : type, p.value.trim(), custom, pref);
			} else if (name.equals("ADR")) {
				StringBuilder sb = new StringBuilder();
				for (String part : p.values) {
					if (part.trim().length() > 0) {
						if (sb.length() > 0) {
							sb.append(' ');
						}
						sb.append(part.trim());
					}
				}
				int type = p.hasType("HOME") ? StructuredPostal.TYPE_HOME
						: p.hasType("WORK") ? StructuredPostal.TYPE_WORK : StructuredPostal.TYPE_OTHER;
				d.addContactEntry(3, custom != null ? StructuredPostal.TYPE_CUSTOM : type, sb.toString(), custom, pref);
			} else if (name.equals("URL")) {
				int type = p.hasType("HOME") ? Website.TYPE_HOME : p.hasType("WORK") ? Website.TYPE_WORK
						: Website.TYPE_OTHER;
				d.addContactEntry(4, type, p.value.trim(), null, pref);
			} else if (name.equals("NICKNAME")) {
				d.addContactEntry(5, Nickname.TYPE_DEFAULT, p.value, null, pref);
			} else if (imProtocol(name) >= 0 || name.equals("IMPP")) {
				d.addContactEntry(2, imProtocol(name), p.value.trim(), null, pref);
			} else if (name.equals("ORG") || name.equals("TITLE")) {
				if (org == null) {
					d.addOrganization(Organization.TYPE_WORK, null, null, null, pref);
					org = (OrganizationEntry) d.organizations.get(d.organizations.size() - 1);
				}
				if (name.equals("ORG")) {
					org.name = p.component(0);
				} else {
					org.title = emptyToNull(p.value);
				}
			} else if (name.equals("NOTE")) {
				d.notes.add(p.value);
			} else if (name.equals("PHOTO") && p.binary != null) {
				d.photo = p.binary;
				d.photoFormat = p.types.isEmpty() ? null : p.types.get(0);
			} else if (name.equals("BDAY")) {
				d.addEvent(Event.TYPE_BIRTHDAY, p.value.trim(), null, false);
			} else if (name.equals("X-ANNIVERSARY") || name.equals("ANNIVERSARY")) {
				d.addEvent(Event.TYPE_ANNIVERSARY, p.value.trim(), null, false);
			}
		}
		if (d.displayName == null) {
			String[] parts = nameOrder == 0
					? new String[]{d.prefix, d.givenName, d.middleName, d.familyName, d.suffix}
					: new String[]{d.prefix, d.familyName, d.middleName, d.givenName, d.suffix};
			StringBuilder sb = new StringBuilder();
			for (String s : parts) {
				if (s != null && s.length() > 0) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(s);
				}
			}
			d.displayName = sb.length() > 0 ? sb.toString() : null;
		}
		return d;
	}

	private static String emptyToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	/** "X-FOO" type parameter other than the known ones gives the custom label "FOO". */
	private static String customLabel(VCardNode.Property p) {
		for (String t : p.types) {
			if (t.startsWith("X-") && phoneTypeOf(t) < 0) {
				return t.substring(2);
			}
		}
		return null;
	}

	private static int imProtocol(String property) {
		for (int i = 0; i < IM_PROPERTIES.length; i++) {
			if (IM_PROPERTIES[i].equals(property)) {
				return i;
			}
		}
		return property.equals("IMPP") ? Im.PROTOCOL_CUSTOM : -1;
	}

	private static int phoneTypeOf(String xType) {
		String[] names = {"X-CALLBACK", "X-COMPANY-MAIN", "X-MAIN", "X-RADIO", "X-TELEX", "X-TTY-TDD", "X-ASSISTANT"};
		int[] types = {Phone.TYPE_CALLBACK, Phone.TYPE_COMPANY_MAIN, Phone.TYPE_MAIN, Phone.TYPE_RADIO,
				Phone.TYPE_TELEX, Phone.TYPE_TTY_TDD, Phone.TYPE_ASSISTANT};
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(xType)) {
				return types[i];
			}
		}
		return -1;
	}

	private static int phoneType(VCardNode.Property p) {
		for (String t : p.types) {
			int x = phoneTypeOf(t);
			if (x >= 0) {
				return x;
			}
		}
		boolean home = p.hasType("HOME");
		boolean work = p.hasType("WORK");
		if (p.hasType("FAX")) {
			return home ? Phone.TYPE_FAX_HOME : work ? Phone.TYPE_FAX_WORK : Phone.TYPE_OTHER_FAX;
		}
		if (p.hasType("CELL")) {
			return work ? Phone.TYPE_WORK_MOBILE : Phone.TYPE_MOBILE;
		}
		if (p.hasType("PAGER")) {
			return work ? Phone.TYPE_WORK_PAGER : Phone.TYPE_PAGER;
		}
		if (home) {
			return Phone.TYPE_HOME;
		}
		if (work) {
			return Phone.TYPE_WORK;
		}
		if (p.hasType("CAR")) {
			return Phone.TYPE_CAR;
		}
		if (p.hasType("ISDN")) {
			return Phone.TYPE_ISDN;
		}
		if (p.hasType("MSG")) {
			return Phone.TYPE_MMS;
		}
		return Phone.TYPE_OTHER;
	}
}
