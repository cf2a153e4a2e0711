package com.evrotia.gopim.model.detail;

/**
 * One organization of a ContactDetail; name is the company.
 */
public class OrganizationEntry {
	public int type;
	public String label;
	public String name;
	public String title;
	public boolean primary;
}
