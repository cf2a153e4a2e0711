package com.evrotia.gopim.update;

import com.evrotia.gopim.settings.AppPreferences;
import com.jb.gosms.modules.packages.PackageUtils;

/**
 * The installed version and where the update check asks for the latest one.
 */
public class UpdateConfig {
	public static String versionName = PackageUtils.getVersionName();

	/** Preference that holds the address of the update server. */
	public static final String KEY_UPDATE_URL = "key_update_url";
	static final String DEFAULT_UPDATE_URL = "http://localhost:37780/gopim/update";

	static String getUpdateUrl() {
		return AppPreferences.getInstance().getString(KEY_UPDATE_URL, DEFAULT_UPDATE_URL);
	}
}
