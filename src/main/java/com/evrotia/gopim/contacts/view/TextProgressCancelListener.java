/*
 * Cancel-button handler for TextProgressDialog. It calls the callback's
 * onProgressDialogBtnClickedCancel and does not close the dialog itself; without a callback the
 * tap does nothing.
 */
package com.evrotia.gopim.contacts.view;

import android.view.View;

class TextProgressCancelListener implements View.OnClickListener {

	final TextProgressDialog	dialog;

	TextProgressCancelListener(TextProgressDialog dialog_) {
		dialog = dialog_;
	}

	@Override
	public void onClick(View v) {
		if (dialog.callback != null)
			dialog.callback.onProgressDialogBtnClickedCancel();
	}
}
