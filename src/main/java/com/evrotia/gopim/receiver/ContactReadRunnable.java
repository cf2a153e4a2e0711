package com.evrotia.gopim.receiver;

/**
 * 读通讯录线程
 */
class ContactReadRunnable implements Runnable {

	final GOPimBroadcastReceiver mReceiver;

	ContactReadRunnable(GOPimBroadcastReceiver receiver) {
		mReceiver = receiver;
	}

	@Override
	public void run() {
		// This flag stays set after a normal return. Only a contact-change broadcast clears it.
		mReceiver.contactLoading = true;
		int contactCount = com.evrotia.gopim.main.ContactDataManager.getInstance()
				.removeAllContacts();
		// A result of -1 counts as failure and clears the flag so a later start request can run
		// again.
		if (-1 == contactCount) {
			mReceiver.contactLoading = false;
		}
	}
}
