package com.evrotia.gopim.group.data;

import android.provider.ContactsContract;

/**
 * Enumeration of table's columns in Group.
 * 
 */
public class GroupColumns {
	/**
	 * Predefined group columns.
	 */
	public static final String[] COLUMNS = { 
		ContactsContract.Groups._ID, // 0
		ContactsContract.Groups.TITLE, // 1
		ContactsContract.Groups.ACCOUNT_NAME, // 2 
		ContactsContract.Groups.ACCOUNT_TYPE, // 3
		ContactsContract.Groups.SYSTEM_ID // 4
	};

	/** The same columns under the name the group list loader uses. */
	public static final String[] PROJECTION = COLUMNS;
}
