package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Plain stand-in for Google Analytics for Android v2 (Tracker). Hits are only logged at verbose
 * level; nothing is sent anywhere.
 */
public class Tracker {
	private static final String TAG = "GAV2";
	private String campaign;
	private String referrer;

	public void trackEvent(String category, String action, String label, Long value) {
		Log.v(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackView(String view) {
		Log.v(TAG, "view " + view);
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}
}
