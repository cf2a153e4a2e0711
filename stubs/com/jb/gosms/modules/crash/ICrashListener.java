package com.jb.gosms.modules.crash;

import java.util.Properties;

/**
 * Stand-in for the maker's crash module (com.jb.gosms.modules.crash): receives one uncaught crash
 * as name/value properties.
 */
public interface ICrashListener {
	void onCrash(Properties properties);
}
