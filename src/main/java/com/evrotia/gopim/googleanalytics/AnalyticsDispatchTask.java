/*
 * Sends queued analytics hits through GAServiceManager.dispatch(). GOPimGoogleAnalyticsReceiver
 * runs it on a new thread, and any failure is only printed.
 */
package com.evrotia.gopim.googleanalytics;

import android.util.Log;

import com.google.analytics.tracking.android.GAServiceManager;

class AnalyticsDispatchTask implements Runnable {

    final GOPimGoogleAnalyticsReceiver receiver;

    /* package */ AnalyticsDispatchTask(GOPimGoogleAnalyticsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
    	try {
			GAServiceManager.getInstance().dispatch();
			Log.i("GAV2", "dispatch success");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
