package com.evrotia.gopim.model.detail;

/**
 * One contact method of a ContactDetail. type: 1 email, 2 IM, 3 postal address, 4 website,
 * 5 nickname; subType is the ContactsContract type of that kind (the protocol for IM).
 */
public class ContactEntry {
	public int type;
	public int subType;
	public String value;
	public String label;
	public boolean primary;
}
