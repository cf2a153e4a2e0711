/*
 * Dialog click listener that deletes a chosen set of MMS and SMS message ids from the current
 * thread. The progress dialog is shown first, then each id list goes to
 * Conversation.startDeleteByMsgIds with token 9700 and 2L, so completion flows into the background
 * handler's 9700 branch.
 */
package com.evrotia.android.mms.ui;

import android.content.DialogInterface;

import com.evrotia.android.mms.data.Conversation;

import java.util.ArrayList;

class ComposeMessageActivity$BatchDeleteMessageListener implements
		DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;
	private final ArrayList mMmsIdArray;
	/**
	 * Forwarded to both deletes; setDeleteLockedMessage must be called before the click for a
	 * change to take effect.
	 */
	private boolean mDeleteLocked;
	private final ArrayList mSmsIdArray;

	public ComposeMessageActivity$BatchDeleteMessageListener(
			ComposeMessageActivity activity,
			ArrayList smsIds, ArrayList mmsIds) {
		this.activity = activity;
		mSmsIdArray = smsIds;
		mMmsIdArray = mmsIds;
		mDeleteLocked = false;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The progress dialog goes up before the deletes start. onDeleteComplete dismisses it when a
		// 9700 cookie reads 2.
		activity.showDialog(ComposeMessageActivity.PROGRESS_DIALOG);
		// The MMS and SMS lists are sent as separate deletes, so when both are non-empty two 9700
		// completions arrive, and each one triggers its own requery.
		if ((mMmsIdArray != null) && (mMmsIdArray.size() > 0)) {
			Conversation
					.startDeleteByMsgIds(
							activity.mBackgroundQueryHandler,
							9700,
							mDeleteLocked,
							mMmsIdArray,
							activity.mConversation
									.getThreadId(),
							2L, true);
		}
		if ((mSmsIdArray != null) && (mSmsIdArray.size() > 0)) {
			Conversation.startDeleteByMsgIds(activity.mBackgroundQueryHandler,
					9700, mDeleteLocked, mSmsIdArray, activity.mConversation
							.getThreadId(), 2L, false);
		}
	}

	public void setDeleteLockedMessage(boolean deleteLocked) {
		mDeleteLocked = deleteLocked;
	}
}
