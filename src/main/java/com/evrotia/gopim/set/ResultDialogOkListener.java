/*
 * Closes its ResultDialog on click and takes no other action.
 */
package com.evrotia.gopim.set;

import android.view.View;

class ResultDialogOkListener implements View.OnClickListener {
	final ResultDialog dialog;

	ResultDialogOkListener(ResultDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
