/*
 * Imports a list of SIM contacts on a worker thread. It advances the shared progress dialog and
 * sends message 1014 with the success count and callerId; a null or empty list sends nothing.
 */
package com.evrotia.gopim.set;

import android.os.Message;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;

import java.util.List;

class SimContactsImporter implements Runnable {
	final List contacts;
	final int callerId;
	final ContactsSettingActivity activity;

	SimContactsImporter(ContactsSettingActivity activity, List contacts, int callerId) {
		super();
		this.activity= activity;
		this.contacts = contacts;
		this.callerId = callerId;
	}

	@Override
	public void run() {
		// Cleared first, so a cancel left over from an earlier import does not stop this one.
		ContactsSettingActivity.mIsImportCanceled = false;
		if (contacts != null && contacts.size() > 0) {
			int successCount = 0;
			for (ContactData data : (List<ContactData>) this.contacts) {
				if (ContactsSettingActivity.mIsImportCanceled) {
					break;
				}
				if (ContactDataManager.getInstance().importContact(data)) {
					successCount++;
				}
				// Counts every contact tried, failures included: 5 contacts with 4 imported give
				// progress 5 and arg1 4.
				ContactsSettingActivity.mImportDialog.incrementProgress(1);
			}
			Message msg = new Message();
			msg.what = 1014;
			msg.arg1 = successCount;
			msg.arg2 = callerId;
			activity.handler.sendMessage(msg);
		}
	}

}
