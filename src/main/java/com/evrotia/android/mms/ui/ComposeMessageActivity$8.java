package com.evrotia.android.mms.ui;

import com.evrotia.gopim.util.Logger;

/**
 * Runnable that loads the message content when it is run.
 */
class ComposeMessageActivity$8 implements Runnable {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$8(ComposeMessageActivity paramComposeMessageActivity) {
		activity = paramComposeMessageActivity;
	}

	public void run() {
		Logger.log(false, "ComposeMessageActivity",
				"loadMessageContent : run()", null);
		activity.loadMessageContent();
	}
}
