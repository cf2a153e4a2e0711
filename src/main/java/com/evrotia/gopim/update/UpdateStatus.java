package com.evrotia.gopim.update;

/**
 * What the last update check found.
 */
public class UpdateStatus {
	public static final int noUpdate = 0;
	public static final int hasUpdate = 1;

	public static int latestStatus = noUpdate;
	public static String latestVersionName;
	public static String downloadUrl;
}
