/*
 * Cancel button of the cancel-edit dialog: closes the dialog and leaves the editing screen open.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class ClearLogCancelListener implements View.OnClickListener {
	final ClearLogDialog	dialog;

	ClearLogCancelListener(ClearLogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
