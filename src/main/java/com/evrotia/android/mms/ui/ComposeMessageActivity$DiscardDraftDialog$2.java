package com.evrotia.android.mms.ui;

import android.view.View;

class ComposeMessageActivity$DiscardDraftDialog$2 implements
		View.OnClickListener {
	final ComposeMessageActivity$DiscardDraftDialog dialog;

	ComposeMessageActivity$DiscardDraftDialog$2(
			ComposeMessageActivity$DiscardDraftDialog paramDiscardDraftDialog) {
		dialog = paramDiscardDraftDialog;
	}

	/**
	 * Dismisses before finishing. The discard is skipped when there is no working message, but the
	 * screen finishes anyway.
	 */
	public void onClick(View paramView) {
		dialog.dismiss();
		if (dialog.activity.mWorkingMessage != null) {
			dialog.activity.mWorkingMessage.discard();
		}
		dialog.activity.finish();
	}
}
