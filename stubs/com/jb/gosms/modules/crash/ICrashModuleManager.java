package com.jb.gosms.modules.crash;

/**
 * Stand-in for the maker's crash module (com.jb.gosms.modules.crash): gives the module the
 * listener that a crash is handed to.
 */
public interface ICrashModuleManager {
	ICrashListener getCrashListener();
}
