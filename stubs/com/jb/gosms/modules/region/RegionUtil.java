package com.jb.gosms.modules.region;

import java.util.Locale;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.jb.gosms.modules.app.AppModule;

/**
 * Stand-in for the maker's region module (com.jb.gosms.modules.region): a user counts as in China
 * when the SIM country is "cn", or, with no SIM country, when the locale country is CN.
 */
public class RegionUtil {

	public static boolean isCnUser() {
		String country = null;
		Application app = AppModule.getApplication();
		if (app != null) {
			TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				country = tm.getSimCountryIso();
			}
		}
		if (country == null || country.length() == 0) {
			country = Locale.getDefault().getCountry();
		}
		return "cn".equalsIgnoreCase(country);
	}
}
