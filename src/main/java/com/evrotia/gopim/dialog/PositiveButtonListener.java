/*
 * Click handler for the positive button: it calls the caller's listener with BUTTON_POSITIVE when
 * one was given, then dismisses the dialog while dismissOnPositive is true.
 */
package com.evrotia.gopim.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
	final DialogInterface.OnClickListener listener;
	final CustomDialog dialog;

	PositiveButtonListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onClick(View v) {
		if (null != listener) {
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		if (dialog.dismissOnPositive) {
			dialog.dismiss();
		}
	}
}
