/*
 * Click handler for the negative button: it forwards the click to the caller's listener as
 * BUTTON_NEGATIVE when one was given, then dismisses unless dismissOnNegative is false.
 */
package com.evrotia.gopim.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
	final DialogInterface.OnClickListener listener;
	final CustomDialog dialog;

	NegativeButtonListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	public void onClick(View v) {
		if (null != listener) {
			listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		if (dialog.dismissOnNegative) {
			dialog.dismiss();
		}	
	}
}
