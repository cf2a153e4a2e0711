package com.evrotia.gopim.group.data;

/**
 * One contacts group information representation.
 * 
 */
public class GroupInfo {
	/**
	 * Group's ID.
	 */
	public int groupId;

	/**
	 * Group's title, maybe local system title.
	 */
	public String title;

	/**
	 * Group's account name.
	 */
	public String accountName;

	/**
	 * Group's account type.
	 */
	public String accountType;

	/**
	 * Group's system id, set for system used groups.
	 */
	public String systemId;
}
