package com.evrotia.android.mms.ui;

import android.content.DialogInterface;

/**
 * Cancelling a send puts focus back in the recipients editor, but only if it is visible.
 */
class ComposeMessageActivity$CancelSendingListener implements
		DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$CancelSendingListener(
			ComposeMessageActivity paramComposeMessageActivity) {
		activity = paramComposeMessageActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (activity.isRecipientsEditorVisible())
			activity.mRecipientsEditor.requestFocus();
	}
}
