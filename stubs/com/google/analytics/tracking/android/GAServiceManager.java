package com.google.analytics.tracking.android;

/**
 * Plain stand-in for Google Analytics for Android v2 (GAServiceManager). There is no queue and no
 * server, so dispatch has nothing to do.
 */
public class GAServiceManager {
	private static final GAServiceManager sInstance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return sInstance;
	}

	public void dispatch() {
	}
}
