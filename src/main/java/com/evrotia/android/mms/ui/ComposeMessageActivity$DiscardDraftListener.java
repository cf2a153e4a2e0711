/*
 * Dialog click listener that, for any button, discards the working message and finishes the
 * activity; mWorkingMessage must be set, since it is used without a null check.
 */
package com.evrotia.android.mms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$DiscardDraftListener implements
		DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$DiscardDraftListener(
			ComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.mWorkingMessage.discard();
		activity.finish();
	}
}
