/*
 * Two column lists for contact queries; the second appends an "info_type" column, which a cursor
 * built from it holds at index 4, after the four shared columns.
 */
package com.evrotia.gopim.contacts.adapter;

import android.provider.BaseColumns;
import android.provider.ContactsContract.Contacts;

public class ContactProjection {

	public static final String[] PROJECTION = new String[] {
			BaseColumns._ID,
			Contacts.DISPLAY_NAME,
			Contacts.PHOTO_ID,
			Contacts.STARRED};
	
	public static final String[] PROJECTION_WITH_INFO_TYPE = new String[] {
		BaseColumns._ID,
		Contacts.DISPLAY_NAME,
		Contacts.PHOTO_ID,
		Contacts.STARRED,
		"info_type"};
}
