/*
 * Handler that applies contact results posted to it to the activity's conversation. The message
 * bundle carries a ContactList under "contacts_key" and a thread id under "thread_key". Recipients
 * are set before setTopPanelData, so the panel shows the new contacts, and the thread id is stored
 * afterwards.
 */
package com.evrotia.android.mms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrotia.android.mms.data.ContactList;
import com.evrotia.gopim.util.Logger;

class ComposeMessageActivity$ConversationHandler extends Handler {
	final ComposeMessageActivity activity;

	ComposeMessageActivity$ConversationHandler(
			ComposeMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only INIT_CONTACTS_TOKEN is handled; other what values are ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case ComposeMessageActivity.INIT_CONTACTS_TOKEN:
			Logger.log(false, "ComposeMessageActivity",
					"ConversationHandler : handleMessage", "INIT_CONTACTS_TOKEN");
			Bundle bundle = msg.getData();
			ContactList contacts = (ContactList) bundle.getSerializable("contacts_key");
			activity.mConversation.setRecipients(contacts);
			activity.setTopPanelData();
			// A bundle without "thread_key" reads as 0, and that 0 is then stored as the thread
			// id.
			long threadId = bundle.getLong("thread_key");
			activity.mConversation.setThreadId(threadId);
			break;
		}
	}
}
