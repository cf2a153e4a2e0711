/*
 * Started at minimum priority by GOPimApp.initLibraries, so the message observer, the SMS and WAP
 * push receivers and the received-message monitor are set up off the main thread.
 */
package com.evrotia.gopim.main;

import com.evrotia.android.mms.transaction.SmsMmsReceivedMonitor;

class AppInitThread extends Thread {
	final GOPimApp app;

	AppInitThread(GOPimApp thisOBJ) {
		app = thisOBJ;
	}

	@Override
	public void run() {
		app.registerMessageObserver();
		app.registerSmsReceiver();
		app.registerPushReceiver();
		SmsMmsReceivedMonitor.init(GOPimApp.getInstances());
	}
}
