package com.evrotia.gopim.theme;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Opens a theme package: its context, the helper that reads its resources and its meta data.
 */
public class ThemePackages {

	/**
	 * The app's own package (the default theme) is served by the given context itself; any other
	 * package through a package context, or null when it is not installed.
	 */
	public static Context getPackageContext(Context context, String packageName) {
		if (packageName == null || packageName.equals(context.getPackageName())) {
			return context;
		}
		try {
			return context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static ResourceHelper getResourceHelper(Context packageContext, String packageName) {
		return new ResourceHelper();
	}

	public static EmptyThemeMeta getMeta(Context packageContext, String packageName) {
		return new EmptyThemeMeta();
	}
}
