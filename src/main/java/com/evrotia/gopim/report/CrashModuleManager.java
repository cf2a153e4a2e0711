/*
 * Hands the crash module one lazily created CrashLogListener, kept in a static field so every
 * manager instance returns the same listener.
 */
package com.evrotia.gopim.report;

import com.jb.gosms.modules.crash.ICrashListener;
import com.jb.gosms.modules.crash.ICrashModuleManager;

public class CrashModuleManager implements ICrashModuleManager {
	private static CrashLogListener crashListener;

	@Override
	public ICrashListener getCrashListener() {
		if (crashListener == null) {
			crashListener = new CrashLogListener();
		}
		return crashListener;
	}

}
