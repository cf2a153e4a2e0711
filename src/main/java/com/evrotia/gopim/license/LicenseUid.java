package com.evrotia.gopim.license;

import android.content.res.Resources;

import com.jb.gosms.modules.packages.PackageUtils;
import com.jb.gosms.modules.region.RegionUtil;
import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;

import java.io.InputStream;

/**
 * Reads the uid from the raw resources.
 * 
 */
public class LicenseUid {

	/** Cached Uid information. */
	static private String uid = null;

	/**
	 * Get uid
	 * 
	 * @return Uid information, "101" if it could not be read.
	 */
	static public String getUid() {
		if (uid == null) {
			try {
				Resources res = GOPimApp.getInstances().getResources();
				InputStream is = res.openRawResource(R.raw.uid);
				// The whole raw resource becomes the uid, decoded with the platform default
				// charset and not trimmed.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				uid = new String(buffer);
			} catch (Exception ex) {
				// not cached, so the next call reads again
				return "101";
			}
		}
		return uid;
	}

	/**
	 * Is this a default uid.
	 * 
	 * @return true for the default uid.
	 */
	static public boolean isDefaultUid() {
		// This is also true when the resource itself holds exactly "101".
		return getUid().equals("101");
	}
	
	/** True for users outside China or with the Facebook app installed. */
	static public boolean shouldShowFacebook() {
		return !RegionUtil.isCnUser() || PackageUtils.isAppPackageInstalled("com.facebook.katana");
	}
}
