/*
 * Holds a log threshold, set in the constructor from the fixed name INFO, that isLoggable compares
 * levels against.
 */
package com.evrotia.gopim.report;

import android.util.Log;

class LogLevelConfig {

	private final int maxLevel = 100;
	private int currentLevel = maxLevel;
	private final boolean debugEnabled = false;
	private final boolean enabled = true;

	final boolean isLoggable(final int level) {
		// A level passes when it is at or above the threshold: with INFO set,
		// isLoggable(Log.ERROR) is 6 >= 4, true, and isLoggable(Log.DEBUG) is 3 >= 4, false.
		if (level >= currentLevel) {
			return true;
		}
		return false;
	}

	LogLevelConfig() {
		initLevel();
	}

	private synchronized void initLevel() {
		String logLevel = "INFO";
		if (logLevel != null) {
			if (logLevel.equals("ASSERT")) {
				currentLevel = Log.ASSERT;
			} else if (logLevel.equals("ERROR")) {
				currentLevel = Log.ERROR;
			} else if (logLevel.equals("WARN")) {
				currentLevel = Log.WARN;
			} else if (logLevel.equals("INFO")) {
				currentLevel = Log.INFO;
			} else if (logLevel.equals("DEBUG")) {
				currentLevel = Log.DEBUG;
			} else if (logLevel.equals("VERBOSE")) {
				currentLevel = Log.VERBOSE;
			}
		}
	}
}
