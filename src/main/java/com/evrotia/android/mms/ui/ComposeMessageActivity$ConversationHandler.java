package com.evrotia.android.mms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrotia.android.mms.data.ContactList;
import com.evrotia.gopim.util.Logger;

class ComposeMessageActivity$ConversationHandler extends Handler {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$ConversationHandler(
			ComposeMessageActivity paramComposeMessageActivity) {
		activity = paramComposeMessageActivity;
	}

	/**
	 * Only 9701 is handled; other what values are ignored.
	 */
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			break;
		case 9701:
			Logger.log(false, "ComposeMessageActivity",
					"ConversationHandler : handleMessage", "INIT_CONTACTS_TOKEN");
			Bundle localBundle = paramMessage.getData();
			// Recipients are set before the top panel refresh. A missing "thread_key" reads as 0
			// through Bundle.getLong.
			ContactList localContactList = (ContactList) localBundle.getSerializable("contacts_key");
			activity.mConversation.setRecipients(localContactList);
			activity.setTopPanelData();
			long l = localBundle.getLong("thread_key");
			activity.mConversation.setThreadId(l);
			break;
		}
	}
}
