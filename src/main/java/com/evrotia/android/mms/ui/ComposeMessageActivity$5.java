package com.evrotia.android.mms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows send progress broadcasts, but only for the thread shown in this screen.
 */
class ComposeMessageActivity$5 extends BroadcastReceiver {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$5(ComposeMessageActivity paramComposeMessageActivity) {
		activity = paramComposeMessageActivity;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		String str = paramIntent.getAction();
		if ("com.evrotia.android.mms.PROGRESS_STATUS".equals(str)) {
			// A missing token reads as -1.
			long l = paramIntent.getLongExtra("token", -1L);
			if (l == activity.mConversation.getThreadId()) {
				int i = paramIntent.getIntExtra("progress", 0);
				// Activity.setProgress runs from 0 to 10000, so a progress of 50 becomes 5000,
				// which is half the bar.
				activity.setProgress(100 * i);
			}
		}
	}
}
