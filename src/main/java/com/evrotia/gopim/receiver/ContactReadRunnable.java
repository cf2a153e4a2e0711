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
		// The flag is cleared when the read ends, whatever its result, so a later start request
		// (such as the one after the app's own writes) runs again.
		synchronized (mReceiver) {
			if (mReceiver.contactLoading) {
				return;
			}
			mReceiver.contactLoading = true;
		}
		com.evrotia.gopim.main.ContactDataManager.getInstance()
				.reload();
		synchronized (mReceiver) {
			mReceiver.contactLoading = false;
		}
	}
}
