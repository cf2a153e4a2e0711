/*
 * Closes its DeleteConfirmDialog on click without reading the dialog's type, so cancel never runs
 * any action.
 */
package com.evrotia.gopim.set;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener{
	final DeleteConfirmDialog dialog;

	DeleteCancelClickListener(DeleteConfirmDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
