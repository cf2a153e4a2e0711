/*
 * Plain mutable record for one contact data row; groupRowId starts at -1, isPrimary false.
 */
package com.evrotia.gopim.contacts.data;

public class ContactRow {
	public int id;
	public int kind;
	public String mimeType;
	public int groupRowId = -1;
	public String data;
	public int dataType;
	public int position;
	public String label;
	public boolean isPrimary = false;
	public String accountType;
}
