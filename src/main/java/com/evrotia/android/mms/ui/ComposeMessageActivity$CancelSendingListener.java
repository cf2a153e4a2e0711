/*
 * Dialog click listener that, for any button, only moves focus back to the recipients editor when
 * that editor is visible.
 */
package com.evrotia.android.mms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$CancelSendingListener implements
		DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$CancelSendingListener(
			ComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (activity.isRecipientsEditorVisible())
			activity.mRecipientsEditor.requestFocus();
	}
}
