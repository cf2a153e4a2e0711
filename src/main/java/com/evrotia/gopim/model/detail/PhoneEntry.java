package com.evrotia.gopim.model.detail;

/**
 * One phone number of a ContactDetail; type is a ContactsContract Phone.TYPE_* value.
 */
public class PhoneEntry {
	public int type;
	public String number;
	public String label;
	public boolean primary;
}
