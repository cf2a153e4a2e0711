/*
 * Writes the edited contact on a background thread, then closes the progress dialog and notifies
 * the activity's static handler. A negative contactId means a new contact, which is imported;
 * otherwise the existing contact is saved. A pending contact on the activity is saved afterwards.
 * Exceptions from either step are printed and swallowed, so the dialog dismissal and the message
 * still follow.
 */
package com.evrotia.gopim.contacts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.util.Logger;

class SaveContactThread extends Thread {

	final ProgressDialog dialog;
	final NewEditContactActivity activity;

	SaveContactThread(NewEditContactActivity act, ProgressDialog dialog) {

		this.activity = act;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			if (activity.contactId < 0) {
				Logger.log("fav", "start stave");
				Logger.log("fav", "result:" + ContactDataManager.getInstance().importContact(
						activity.buildContact()));
			} else {
				Logger.log("cccc", "save contact");
				ContactDataManager.getInstance().saveContact(
						activity.buildContact());
			}
			if (null != activity.pendingContact) {
				ContactDataManager.getInstance().saveContact(
						activity.pendingContact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is dismissed only while it is still showing and the activity is not
		// finishing.
		if (dialog != null && dialog.isShowing() && activity != null
				&& !activity.isFinishing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("EditContactActivity", 1);
		Message message = new Message();
		message.setData(bundle);
		NewEditContactActivity.handler.sendMessage(message);

	}
}
