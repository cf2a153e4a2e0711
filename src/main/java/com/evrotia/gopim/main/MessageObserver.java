/*
 * Registered by GOPimApp on the conversation URI tree. Every change there makes it recompute the
 * new-message notification indicator synchronously on the calling thread.
 */
package com.evrotia.gopim.main;

import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.android.mms.transaction.MessagingNotification;

class MessageObserver extends ContentObserver {
	final GOPimApp app;

	public MessageObserver(GOPimApp thisOBJ, Handler handler) {
		super(handler);
		app = thisOBJ;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		MessagingNotification.blockingUpdateNewMessageIndicator(GOPimApp.getInstances().getApplicationContext(),
				false, false);
	}
}
