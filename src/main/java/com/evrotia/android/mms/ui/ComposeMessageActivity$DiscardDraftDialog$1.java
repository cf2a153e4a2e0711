package com.evrotia.android.mms.ui;

import android.view.View;

/**
 * The cancel button only closes the dialog and keeps the draft.
 */
class ComposeMessageActivity$DiscardDraftDialog$1 implements
		View.OnClickListener {
	final ComposeMessageActivity$DiscardDraftDialog dialog;

	ComposeMessageActivity$DiscardDraftDialog$1(
			ComposeMessageActivity$DiscardDraftDialog paramDiscardDraftDialog) {
		dialog = paramDiscardDraftDialog;
	}

	public void onClick(View paramView) {
		dialog.dismiss();
	}
}
