/*
 * Confirm button of the group picker. It writes the chosen group names into the editor row and its
 * entry, or the no-group text when the names come back null or empty. It then replaces the
 * activity's selectedGroupIds with the dialog's selection and closes the dialog.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;

import java.util.ArrayList;

class GroupSureListener implements View.OnClickListener {
	final GroupPickerDialog	dialog;

	GroupSureListener(GroupPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String name = this.dialog.activity.getSelectedGroupNames(this.dialog.selectedIds);
		if (name != null && name.length() > 0) {
			this.dialog.groupView.contentText.setText(name);
			this.dialog.entry.data = name;
		} else {
			this.dialog.groupView.contentText.setText(GOPimApp.getInstances().getString(R.string.group_none));
			this.dialog.entry.data = GOPimApp.getInstances().getString(R.string.group_none);
		}
		if (this.dialog.activity.selectedGroupIds == null) {
			this.dialog.activity.selectedGroupIds = new ArrayList<Integer>();
		}
		// Cleared and refilled rather than reassigned, so the activity keeps its own list instead
		// of sharing the dialog's.
		this.dialog.activity.selectedGroupIds.clear();
		this.dialog.activity.selectedGroupIds.addAll(this.dialog.selectedIds);
		this.dialog.dismiss();
	}
}
