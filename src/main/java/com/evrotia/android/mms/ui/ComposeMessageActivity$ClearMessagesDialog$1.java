package com.evrotia.android.mms.ui;

import android.view.View;

/**
 * The cancel button only closes the dialog.
 */
class ComposeMessageActivity$ClearMessagesDialog$1 implements
		View.OnClickListener {
	final ComposeMessageActivity$ClearMessagesDialog dialog;

	ComposeMessageActivity$ClearMessagesDialog$1(
			ComposeMessageActivity$ClearMessagesDialog paramClearMessagesDialog) {
		dialog = paramClearMessagesDialog;
	}

	public void onClick(View paramView) {
		dialog.dismiss();
	}
}
