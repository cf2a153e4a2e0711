/*
 * Confirm button of the cancel-edit dialog: reports RESULT_CANCELED to the caller, dismisses the
 * dialog, then finishes the editing activity.
 */
package com.evrotia.gopim.contacts;

import android.app.Activity;
import android.view.View;

class ClearLogSureListener implements View.OnClickListener {
	final ClearLogDialog	dialog;

	ClearLogSureListener(ClearLogDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.activity.setResult(Activity.RESULT_CANCELED);
		this.dialog.dismiss();
		this.dialog.activity.finish();
	}
}
