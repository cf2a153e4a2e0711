/*
 * Dialog click listener that deletes one message through the activity's background handler under
 * token 9700 with a null cookie, so onDeleteComplete runs the requery without dismissing any
 * dialog. The target URI is either built from an id and a type or passed in directly.
 */
package com.evrotia.android.mms.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;

import com.evrotia.android.provider.Telephony;

class ComposeMessageActivity$DeleteMessageListener implements
		DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;
	private final boolean mDeleteLocked;
	private final Uri mDeleteUri;

	public ComposeMessageActivity$DeleteMessageListener(
			ComposeMessageActivity activity, long msgId,
			String type, boolean deleteLocked) {
		this.activity = activity;
		// Any type other than "mms", including null, yields an SMS URI; for example, id 15 with
		// "mms" gives Telephony.Mms.CONTENT_URI with 15 appended.
		if ("mms".equals(type)) {
			this.mDeleteUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
					msgId);
		} else {
			this.mDeleteUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,
					msgId);
		}
		mDeleteLocked = deleteLocked;
	}

	public ComposeMessageActivity$DeleteMessageListener(
			ComposeMessageActivity activity, Uri deleteUri,
			boolean deleteLocked) {
		this.activity = activity;
		mDeleteUri = deleteUri;
		mDeleteLocked = deleteLocked;
	}

	public void onClick(DialogInterface dialog, int which) {
		// By default the selection locked=0 limits the delete to unlocked rows; with mDeleteLocked
		// set, a null selection removes the row whatever its lock state.
		String cs = "locked=0";
		if (mDeleteLocked) {
			cs = null;
		}
		try {
			activity.mBackgroundQueryHandler.startDelete(9700, null, mDeleteUri, cs,
					null);
		} catch (Exception e) {
		}
	}
}
