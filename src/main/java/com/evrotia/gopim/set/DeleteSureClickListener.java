/*
 * Confirms a DeleteConfirmDialog: for type 5 it runs the activity's contact search first, and in
 * every case it then dismisses the dialog.
 */
package com.evrotia.gopim.set;

import android.view.View;

class DeleteSureClickListener implements View.OnClickListener {
	final DeleteConfirmDialog dialog;

	DeleteSureClickListener(DeleteConfirmDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.type == 5) {
			dialog.activity.searchContacts();
		}
		this.dialog.dismiss();
	}

}
