package com.jb.gosms.modules.app;

import android.app.Application;

/**
 * Stand-in for the maker's module library (com.jb.gosms.modules.app): keeps the manager given at
 * start so the other modules (packages, phone, region, process) reach the Application.
 */
public class AppModule {
	private static IAppModuleManager sManager;

	public static void init(IAppModuleManager manager) {
		sManager = manager;
	}

	public static Application getApplication() {
		return sManager == null ? null : sManager.getApplication();
	}
}
