/*
 * Turns a date picked in a date dialog into a birthday row for the contact editor and adds it to
 * the activity.
 */
package com.evrotia.gopim.contacts;

import android.app.DatePickerDialog;
import android.provider.ContactsContract;
import android.widget.DatePicker;

import com.evrotia.gopim.contacts.data.ContactKindMapper;
import com.evrotia.gopim.contacts.data.ContactRow;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	final NewEditContactActivity activity;

	BirthdayDateSetListener(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are zero-based, so one is added, and the fields are not zero-padded; 2
		// March 1990 gives "1990-3-2".
		String content = year + "-" + (month + 1) + "-" + day;
		ContactRow row = new ContactRow();
		row.kind = 10;
		// Event type 3 is the contacts provider's birthday type, and its type resource supplies
		// the row's displayed type text.
		row.groupRowId = 3;
		row.accountType = activity.getString(ContactsContract.CommonDataKinds.Event.getTypeResource(Integer
		                .valueOf(row.groupRowId)));
		row.dataType = ContactKindMapper.getBirthdayOrEmailIcon(row.groupRowId);
		row.data = content;
		activity.addItem(row, 2);
	}
}
