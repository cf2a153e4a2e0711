/*
 * Cancel button of the group picker: dismisses it without copying the ticked groups back to the
 * activity.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class GroupCancelListener implements View.OnClickListener {
	final GroupPickerDialog	dialog;

	GroupCancelListener(GroupPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
