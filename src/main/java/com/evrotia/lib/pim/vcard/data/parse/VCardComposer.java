package com.evrotia.lib.pim.vcard.data.parse;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.util.Base64;

import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.model.detail.ContactEntry;
import com.evrotia.gopim.model.detail.EventEntry;
import com.evrotia.gopim.model.detail.OrganizationEntry;
import com.evrotia.gopim.model.detail.PhoneEntry;

import java.io.UnsupportedEncodingException;

/**
 * Writes one ContactDetail as one vCard. version 1 writes vCard 2.1 (non-ASCII values as
 * CHARSET=UTF-8 QUOTED-PRINTABLE), version 2 writes vCard 3.0 (backslash escapes, folded lines).
 */
public class VCardComposer {

	public static final int VERSION_VCARD21 = 1;
	public static final int VERSION_VCARD30 = 2;

	private static final String CRLF = "\r\n";

	public VCardComposer() {
	}

	public String composeEntry(ContactDetail detail, int version) throws VCardException {
		if (detail == null) {
			throw new VCardException("No contact to compose");
		}
		if (version != VERSION_VCARD21 && version != VERSION_VCARD30) {
			throw new VCardException("Unknown vCard version " + version);
		}
		boolean v30 = version == VERSION_VCARD30;
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCARD").append(CRLF);
		sb.append("VERSION:").append(v30 ? "3.0" : "2.1").append(CRLF);
		line(sb, v30, "N", null, true, detail.familyName, detail.givenName, detail.middleName,
				detail.prefix, detail.suffix);
		String fn = detail.displayName;
		if (fn == null || fn.length() == 0) {
			fn = join(" ", detail.givenName, detail.middleName, detail.familyName);
		}
		line(sb, v30, "FN", null, false, fn);
		if (detail.phoneticGivenName != null) {
			line(sb, v30, "X-PHONETIC-FIRST-NAME", null, false, detail.phoneticGivenName);
		}
		if (detail.phoneticMiddleName != null) {
			line(sb, v30, "X-PHONETIC-MIDDLE-NAME", null, false, detail.phoneticMiddleName);
		}
		if (detail.phoneticFamilyName != null) {
			line(sb, v30, "X-PHONETIC-LAST-NAME", null, false, detail.phoneticFamilyName);
		}
		for (Object o : detail.phones) {
			PhoneEntry p = (PhoneEntry) o;
			if (p.number != null && p.number.length() > 0) {
				line(sb, v30, "TEL", pref(phoneTypes(p.type, p.label), p.primary), false, p.number);
			}
		}
		for (Object o : detail.contactEntries) {
			ContactEntry e = (ContactEntry) o;
			if (e.value == null || e.value.length() == 0) {
				continue;
			}
			switch (e.type) {
			case 1:
				line(sb, v30, "EMAIL", pref(join(",", "INTERNET", emailType(e.subType, e.label)), e.primary), false, e.value);
				break;
			case 2:
				String prop = e.subType >= 0 && e.subType < ContactDetail.IM_PROPERTIES.length
						? ContactDetail.IM_PROPERTIES[e.subType] : "IMPP";
				line(sb, v30, prop, null, false, e.value);
				break;
			case 3:
				line(sb, v30, "ADR", pref(postalType(e.subType, e.label), e.primary), true, "", "", e.value, "", "", "", "");
				break;
			case 4:
				String t = e.subType == Website.TYPE_HOME ? "HOME" : e.subType == Website.TYPE_WORK ? "WORK" : null;
				line(sb, v30, "URL", t, false, e.value);
				break;
			case 5:
				line(sb, v30, "NICKNAME", null, false, e.value);
				break;
			default:
				break;
			}
		}
		for (Object o : detail.organizations) {
			OrganizationEntry org = (OrganizationEntry) o;
			if (org.name != null && org.name.length() > 0) {
				line(sb, v30, "ORG", null, true, org.name);
			}
			if (org.title != null && org.title.length() > 0) {
				line(sb, v30, "TITLE", null, false, org.title);
			}
		}
		for (Object o : detail.notes) {
			String note = (String) o;
			if (note != null && note.length() > 0) {
				line(sb, v30, "NOTE", null, false, note);
			}
		}
		for (Object o : detail.events) {
			EventEntry ev = (EventEntry) o;
			if (ev.start == null || ev.start.length() == 0) {
				continue;
			}
			if (ev.type == Event.TYPE_BIRTHDAY) {
				line(sb, v30, "BDAY", null, false, ev.start);
			} else if (ev.type == Event.TYPE_ANNIVERSARY) {
				line(sb, v30, "X-ANNIVERSARY", null, false, ev.start);
			}
		}
		if (detail.photo != null && detail.photo.length > 0) {
			String format = detail.photoFormat != null ? detail.photoFormat.toUpperCase() : "JPEG";
			String data = Base64.encodeToString(detail.photo, Base64.NO_WRAP);
			if (v30) {
				fold(sb, "PHOTO;ENCODING=b;TYPE=" + format + ":" + data);
			} else {
				sb.append("PHOTO;ENCODING=BASE64;TYPE=").append(format).append(':').append(CRLF);
				for (int i = 0; i < data.length(); i += 72) {
					sb.append(' ').append(data, i, Math.min(data.length(), i + 72)).append(CRLF);
				}
				sb.append(CRLF);
			}
		}
		sb.append("END:VCARD").append(CRLF);
		return sb.toString();
	}

	/** Non-empty parts joined with sep. */
	private static String join(String sep, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			if (s != null && s.length() > 0) {
				if (sb.length() > 0) {
					sb.append(sep);
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	private static String pref(String types, boolean primary) {
		if (!primary) {
			return types;
		}
		return types == null || types.length() == 0 ? "PREF" : types + ",PREF";
	}

	private static String custom(String label) {
		if (label == null || label.length() == 0) {
			return null;
		}
		return "X-" + label.toUpperCase().replaceAll("[^A-Z0-9-]", "-");
	}

	private static String phoneTypes(int type, String label) {
		switch (type) {
		case Phone.TYPE_HOME: return "HOME,VOICE";
		case Phone.TYPE_MOBILE: return "CELL";
		case Phone.TYPE_WORK: return "WORK,VOICE";
		case Phone.TYPE_FAX_WORK: return "WORK,FAX";
		case Phone.TYPE_FAX_HOME: return "HOME,FAX";
		case Phone.TYPE_PAGER: return "PAGER";
		case Phone.TYPE_CALLBACK: return "X-CALLBACK";
		case Phone.TYPE_CAR: return "CAR";
		case Phone.TYPE_COMPANY_MAIN: return "X-COMPANY-MAIN";
		case Phone.TYPE_ISDN: return "ISDN";
		case Phone.TYPE_MAIN: return "X-MAIN";
		case Phone.TYPE_OTHER_FAX: return "FAX";
		case Phone.TYPE_RADIO: return "X-RADIO";
		case Phone.TYPE_TELEX: return "X-TELEX";
		case Phone.TYPE_TTY_TDD: return "X-TTY-TDD";
		case Phone.TYPE_WORK_MOBILE: return "WORK,CELL";
		case Phone.TYPE_WORK_PAGER: return "WORK,PAGER";
		case Phone.TYPE_ASSISTANT: return "X-ASSISTANT";
		case Phone.TYPE_MMS: return "MSG";
		case Phone.TYPE_CUSTOM:
			String c = custom(label);
			return c != null ? c : "VOICE";
		default: return "VOICE";
		}
	}

	private static String emailType(int type, String label) {
		switch (type) {
		case Email.TYPE_HOME: return "HOME";
		case Email.TYPE_WORK: return "WORK";
		case Email.TYPE_MOBILE: return "CELL";
		case Email.TYPE_CUSTOM: return custom(label);
		default: return null;
		}
	}

	private static String postalType(int type, String label) {
		switch (type) {
		case StructuredPostal.TYPE_HOME: return "HOME";
		case StructuredPostal.TYPE_WORK: return "WORK";
		case StructuredPostal.TYPE_CUSTOM: return custom(label);
		default: return null;
		}
	}

	/**
	 * Writes NAME[;TYPE=..][;CHARSET..]:v1;v2... Empty trailing components are kept for
	 * structured values so their positions stay fixed.
	 */
	private static void line(StringBuilder sb, boolean v30, String name, String types,
			boolean structured, String... values) throws VCardException {
		boolean ascii = true;
		for (String v : values) {
			if (v != null && !isAscii(v)) {
				ascii = false;
			}
		}
		StringBuilder l = new StringBuilder(name);
		if (types != null && types.length() > 0) {
			if (v30) {
				l.append(";TYPE=").append(types);
			} else {
				for (String t : types.split(",")) {
					l.append(';').append(t);
				}
			}
		}
		boolean qp = !v30 && (!ascii || containsNewline(values));
		if (qp) {
			l.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE");
		}
		l.append(':');
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				l.append(';');
			}
			String v = values[i] == null ? "" : values[i];
			if (qp) {
				l.append(quotedPrintable(v));
			} else if (v30) {
				l.append(escape30(v, structured));
			} else {
				l.append(v.replace("\\", "\\\\").replace(";", "\\;"));
			}
		}
		if (v30) {
			fold(sb, l.toString());
		} else {
			sb.append(l).append(CRLF);
		}
	}

	private static boolean containsNewline(String[] values) {
		for (String v : values) {
			if (v != null && (v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 126) {
				return false;
			}
		}
		return true;
	}

	private static String escape30(String v, boolean structured) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' || c == ';' || (c == ',' && !structured)) {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c != '\r') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String quotedPrintable(String v) throws VCardException {
		byte[] bytes;
		try {
			bytes = v.replace("\r\n", "\n").getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new VCardException(e.toString());
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			int c = b & 0xff;
			if (c >= 33 && c <= 126 && c != '=' && c != ';') {
				sb.append((char) c);
			} else if (c == ' ') {
				sb.append(' ');
			} else {
				sb.append('=').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
		}
		return sb.toString();
	}

	/** vCard 3.0 folding: lines over 75 chars continue on lines starting with a space. */
	private static void fold(StringBuilder sb, String line) {
		int start = 0;
		int width = 75;
		while (line.length() - start > width) {
			sb.append(line, start, start + width).append(CRLF).append(' ');
			start += width;
			width = 74;
		}
		sb.append(line, start, line.length()).append(CRLF);
	}
}
