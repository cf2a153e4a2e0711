package com.jb.gosms.modules.phone;

import android.app.Application;
import android.provider.Settings;

import com.jb.gosms.modules.app.AppModule;

/**
 * Stand-in for the maker's phone module (com.jb.gosms.modules.phone): device identity read from
 * the platform settings.
 */
public class PhoneInfo {

	public static String getAndroidId() {
		Application app = AppModule.getApplication();
		if (app == null) {
			return null;
		}
		return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
