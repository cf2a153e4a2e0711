package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in for Google Analytics for Android v2 (AnalyticsReceiver, the install-referrer
 * receiver). It hands the referrer to the stand-in Tracker; nothing is sent.
 */
public class AnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent == null ? null : intent.getStringExtra("referrer");
		if (referrer != null) {
			EasyTracker.getTracker().setReferrer(referrer);
		}
	}
}
