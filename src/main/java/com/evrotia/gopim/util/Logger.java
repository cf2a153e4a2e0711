package com.evrotia.gopim.util;

import android.util.Log;

/**
 * Debug logging to android.util.Log.
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/** Logs "method: msg" only when enabled. */
	public static void log(boolean enabled, String tag, String method, String msg) {
		if (enabled) {
			Log.d(tag, method + ": " + msg);
		}
	}

	/** Logs "method: msg" only when enabled. */
	public static void debug(boolean enabled, String tag, String method, String msg) {
		log(enabled, tag, method, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

}
