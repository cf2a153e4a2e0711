/*
 * Runs on its own thread, started from GOPimApp.onCreate: it calls uploadLog once with false, then
 * scheduleUpload for later uploads.
 */
package com.evrotia.gopim.main;

import com.evrotia.gopim.util.LogUploader;

class LocalDataInitTask implements Runnable {
	final GOPimApp app;

	LocalDataInitTask(GOPimApp thisOBJ) {
		app = thisOBJ;
	}

	@Override
	public void run() {
		LogUploader.uploadLog(app.getApplicationContext(), false);
		LogUploader.scheduleUpload(app.getApplicationContext());
	}
}
