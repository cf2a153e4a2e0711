/*
 * Static logging front end: each call asks the shared LogLevelConfig whether its level passes,
 * then logs under a tag built by buildTag.
 */
package com.evrotia.gopim.report;

import android.util.Log;

public final class ReportLog {

	private static LogLevelConfig config = new LogLevelConfig();

	public static final void info(final String tag, final String msg,
			final Object instance) {
		if (!config.isLoggable(Log.INFO))
			return;
		Log.i(buildTag(tag, instance), msg);
	}

	public static final void error(final String tag, final String msg,
			final Throwable tr) {
		if (!config.isLoggable(Log.ERROR))
			return;
		Log.e(buildTag(tag, null), msg, tr);
	}

	private static final String buildTag(String tag, Object instance) {
		final String commTag = "com.jb@";
		String ret = commTag;
		try {
			if (instance != null) {
				ret += instance.getClass().getName();
				ret += "::";
				ret += new Exception().getStackTrace()[2].getMethodName();
				ret += "@";
			}
			ret += tag;
		} catch (Exception ignored) {
		}
		return ret;
	}

}
