package com.evrotia.android.mms.ui;

import com.evrotia.android.mms.transaction.MessagingNotification;

/**
 * Holds the thread id fixed at creation, so a later change of thread does not affect it.
 */
class ComposeMessageActivity$9 implements Runnable {
	final ComposeMessageActivity activity;
	final long val$threadId;

	ComposeMessageActivity$9(ComposeMessageActivity paramComposeMessageActivity,
			long paramLong) {
		activity = paramComposeMessageActivity;
		val$threadId = paramLong;
	}

	public void run() {
		MessagingNotification.updateSendFailedNotificationForThread(activity,
				val$threadId);
	}
}
