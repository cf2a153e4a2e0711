/*
 * Static helpers over EasyTracker: activity start and stop hooks, event and view tracking, and
 * setting the tracker's context. When an event or view call throws, it is retried once after the
 * context is reset to the application's. A second failure propagates to the caller.
 */
package com.evrotia.gopim.googleanalytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.gopim.main.GOPimApp;

/**
 * google analytics工具
 */
public class AnalyticsTracker {
	
    /**
     * 跟踪每个Activity都必须使用该方法<br>
     * 并在停止跟踪时调用stopActivityTracking(Activity activity)方法
     */
    public static void startActivityTracking(Activity activity) {
        EasyTracker.getInstance().activityStart(activity);
    }

    public static void stopActivityTracking(Activity activity) {
        EasyTracker.getInstance().activityStop(activity);
    }

    /**
     * Despite its name, this sends a single event through trackEvent rather than tracking an
     * activity.
     */
    public static void startActivityTracking(String category, String action, String label, long value) {
        trackEvent(category, action, label, value);
    }
	
	public static void trackEvent(String category, String action,
			String label, long value) {
		// A null label becomes "label" and a value of 0 becomes 88, so callers such as
		// GroupMenuListener can pass null and 0.
		if (label == null) {
			label = "label";
		}
		if (value == 0) {
			value = 88;
		}
		try {
			EasyTracker.getTracker().trackEvent(category, action, label, value);
		} catch (Exception e) {
			// 当出现无效的tracker时
			AnalyticsTracker.initTracker(GOPimApp.getInstances()
					.getApplicationContext());
			EasyTracker.getTracker().trackEvent(category, action, label, value);
		}

	}

	public static void trackView(String view) {
		try {
			EasyTracker.getTracker().trackView(view);
		} catch (Exception e) {
			AnalyticsTracker.initTracker(GOPimApp.getInstances()
					.getApplicationContext());
			EasyTracker.getTracker().trackView(view);
		}
	}

	// 为Tracker重新设置Context
	public static void initTracker(Context context) {
		EasyTracker.getInstance().setContext(context);
	}

	public static void init(Context context) {
		initTracker(context);
	}

	public static void trackPage(String view) {
		trackView(view);
	}
}
