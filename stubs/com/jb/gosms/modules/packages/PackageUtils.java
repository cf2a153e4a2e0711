package com.jb.gosms.modules.packages;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jb.gosms.modules.app.AppModule;

/**
 * Stand-in for the maker's packages module (com.jb.gosms.modules.packages): answers from the real
 * PackageManager of the Application given to AppModule.
 */
public class PackageUtils {

	public static boolean isAppPackageInstalled(String packageName) {
		return getPackageInfo(packageName) != null;
	}

	public static String getVersionName() {
		PackageInfo info = getOwnPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public static String getStringVersionCode() {
		PackageInfo info = getOwnPackageInfo();
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	private static PackageInfo getOwnPackageInfo() {
		Application app = AppModule.getApplication();
		return app == null ? null : getPackageInfo(app.getPackageName());
	}

	private static PackageInfo getPackageInfo(String packageName) {
		Application app = AppModule.getApplication();
		if (app == null || packageName == null) {
			return null;
		}
		try {
			return app.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
