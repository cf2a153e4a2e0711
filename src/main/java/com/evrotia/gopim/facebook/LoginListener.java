/*
 * Only the Bundle overload of com.a.a.d does work; the other three Code overloads have empty
 * bodies. It posts message 2 to the handler when facebookId is null and 1 otherwise. It then
 * starts a FriendSyncTask for the activity's contact on a new thread.
 */
package com.evrotia.gopim.facebook;

import android.os.Bundle;

class LoginListener implements
		com.a.a.d {

	final GOPimFacebookMainActivity activity;

	LoginListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	public void Code(Bundle values) {

		com.a.a.f.Code(activity.getApplicationContext());

		if (activity.facebookId == null) {
			activity.handler.sendEmptyMessage(2);
		} else {
			activity.handler.sendEmptyMessage(1);
		}

		FriendSyncTask syncTask = new FriendSyncTask();
		syncTask.setPendingContactId(activity.contactInfo.contactId);

		Thread t = new Thread(syncTask);
		// Lowest priority, so the sync competes less with the UI thread.
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public void Code(com.a.a.e error) {

	}

	public void Code(com.a.a.a error) {

	}

	public void Code() {

	}
}
