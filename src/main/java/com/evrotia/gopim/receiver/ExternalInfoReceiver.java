package com.evrotia.gopim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the 8-hourly alarm "gopim.intent.action.AUTO_UPLOAD" set by LogUploader.scheduleUpload
 * and uploads the device statistics on a worker thread.
 */
public class ExternalInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "gopim.intent.action.AUTO_UPLOAD".equals(intent.getAction())) {
			new Thread(new ExternalInfoRunnable(this, context)).start();
		}
	}
}
