package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Plain stand-in for Google Analytics for Android v2 (EasyTracker). It keeps the context and the
 * started activities' count and sends nothing.
 */
public class EasyTracker {
	private static final EasyTracker sInstance = new EasyTracker();
	private static final Tracker sTracker = new Tracker();

	private Context context;
	private int activeActivities;

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public static Tracker getTracker() {
		return sTracker;
	}

	public void setContext(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	public void activityStart(Activity activity) {
		if (context == null) {
			setContext(activity);
		}
		activeActivities++;
	}

	public void activityStop(Activity activity) {
		if (activeActivities > 0) {
			activeActivities--;
		}
	}
}
