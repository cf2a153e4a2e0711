/*
 * Reads the SIM contacts on a worker thread. It keeps those not already stored locally in
 * activity.simContacts and GlobalMenuState.pendingItems, and reports to the activity's handler
 * with message 1013. With no SIM contacts it shows a confirm dialog instead. In both cases it then
 * waits 200 ms and closes the progress dialog it was given.
 */
package com.evrotia.gopim.set;

import android.app.ProgressDialog;
import android.os.Message;

import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SimContactsLoader extends Thread{
	final ProgressDialog progressDialog;
	final ContactsSettingActivity activity;

	SimContactsLoader(ContactsSettingActivity activity, final ProgressDialog progressDialog) {
		super();
		this.activity= activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		List contacts = ContactDataManager.getInstance().loadSimContacts();
		// When the list is null or empty, a sim_no_contact dialog is shown on the UI thread and no
		// handler message is sent.
		if (contacts == null || contacts.size() < 1) {
			// Type 0 makes this dialog's confirm button only close it.
			final DeleteConfirmDialog dialog = new DeleteConfirmDialog(this.activity,
					R.string.import_from_sim, R.string.sim_no_contact, 0);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					dialog.show(activity.getSupportFragmentManager(), "sim card has no contacts");
				}
			});
		} else {
			List<ContactData> allConts = (List<ContactData>) ContactDataManager
					.getInstance().getContactList(); // 获取全部普通联系人
			List<ContactData> localContacts = new ArrayList<ContactData>();
			// A null result from getContactList leaves localContacts empty instead of failing.
			if (allConts != null) {
				localContacts.addAll(allConts);
			}
			// With no local contacts, every contact read is new.
			activity.simContacts = new ArrayList();
			Iterator tempIterator = contacts.iterator();
			ContactData d;
			while (tempIterator.hasNext()) {
				d = (ContactData) tempIterator.next();
				if (!ContactDataManager.getInstance().containsContact(d,
						localContacts)) {
					activity.simContacts.add(d);
				}
			}
			// pendingItems changes only when at least one new contact was found.
			if (activity.simContacts.size() > 0) {
				GlobalMenuState.pendingItems = null;
				GlobalMenuState.pendingItems = activity.simContacts;
			}
			//将电话本的记录通知界面
			Message msg = new Message();
			// arg1 is the full SIM count, not the new count: 10 SIM contacts with 7 already local
			// give arg1 10 and 3 entries in simContacts.
			msg.arg1 = contacts.size(); //sim卡中的联系人
			msg.what = 1013;
			activity.handler.sendMessage(msg);
		}
		try {
			sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
