package com.evrotia.gopim.device;

import android.os.Build;

import java.util.HashMap;

/**
 * Android device matcher. Checks for and matches special Android devices.
 * 
 */
public class DeviceMatcher {

	/** Build IDs to match against Build.DISPLAY */
	private static final String[] buildIds = { "JRO03C.N7108ZMALK1", "JRO03C.N7108ZMALK3",
			"JRO03C.N7108ZMAMA3", "JRO03C.N7100ZSALJ7", "JRO03C.N7102ZCAMA7", "N7000XXLS7.Mvhla.v1",
			"JRO03C.I939KEDLK6", "JZO54K.I9100GZCLSD", "JZO54K.I9108ZMBMB3",
			"JoE.zH_ZMBMB3Lite", "IMM76D.I9308ZMBLI3", "IMM76D.I9308ZMBLL2" };

	/** Models to match against Build.MODEL */
	private static final String[] droidModels = { "DROID", "DROID2", "DROIDX", "DROID PRO",
			"DROID X2" };

	private static final String[] galaxyModels = { "GT-I9100", "SGH-I777" };

	/** Match kinds, taken from the high 16 bits of a mode */
	private static final int LIST_BUILD_ID = 0x10000;
	private static final int LIST_MODEL = 0x20000;
	private static final int LIST_DROID = 0x30000;
	private static final int SPECIAL = 0x9000000;

	/** Modes */
	private static final int BUILD_ID_LIST = 0x10001;
	private static final int DROID_MODEL_LIST = 0x20001;
	private static final int SPECIAL_GALAXY_ON_ANDROID4 = 0x9000001;
	private static final int SPECIAL_HTC_ON_ANDROID4 = 0x9000002;

	/** A cache to store the matching results. */
	private static HashMap resultCache = new HashMap();

	/** Static list mapping to define build IDs, model names, etc. */
	private static HashMap modelLists = new HashMap();

	/** Initialize our static data. */
	static {
		// NOTE: new lists have to be added here AND in @isMatch
		modelLists.put(BUILD_ID_LIST, buildIds);
		// Lists are looked up by the full mode value, so a new list must be stored under its mode
		// constant.
		modelLists.put(DROID_MODEL_LIST, droidModels);
	}

	/**
	 * Checks if the current phone matches a certain set of properties etc. The
	 * possible settings are defined by this class.
	 * 
	 * @param mode
	 *            Term to match. Has to be one of the settings defined in this
	 *            class.
	 */
	public static boolean isMatch(int mode) {
		boolean ret = false;

		// Is the result already in the cache...
		if (resultCache.containsKey(mode)) {
			// Only results stored by matchesList or checkSpecial are cached. An empty searched
			// value or an unknown mode is recomputed on every call.
			ret = (Boolean) resultCache.get(mode);
		} else {
			switch (quirkKind(mode)) {
			case LIST_BUILD_ID:
				ret = matchesList(Build.DISPLAY, mode);
				break;
			case LIST_MODEL:
				ret = matchesList(Build.MODEL, mode);
				break;
			case LIST_DROID:
				ret = matchesList(Build.BRAND, mode);
				break;
			case SPECIAL:
				ret = checkSpecial(mode);
				break;
			default:
				break;
			}
		}

		return ret;
	}

	private static int quirkKind(int mode) {
		// For example, 0x20001 & 0xffff0000 = 0x20000 (LIST_MODEL), so DROID_MODEL_LIST is matched
		// against Build.MODEL. 0x9000002 gives 0x9000000 (SPECIAL).
		return 0xffff0000 & mode;
	}

	private static boolean matchesList(String searchedValue, int listId) {
		if (searchedValue == null || searchedValue.equals("")) {
			return false;
		}

		if (modelLists.containsKey(listId)) {
			boolean found = matchesAny(searchedValue, (String[]) modelLists.get(listId));
			// listId is the mode passed to isMatch, so this also serves as the cache key.
			resultCache.put(listId, found);
			return found;
		}

		return false;
	}

	private static boolean matchesAny(String searchedValue, String[] modelList) {
		if (searchedValue == null || searchedValue.equals("")) {
			return false;
		}
		for (String model : modelList) {
			// The whole value must equal an entry, ignoring case; substrings do not match.
			if (searchedValue.equalsIgnoreCase(model)) {
				return true;
			}
		}
		return false;
	}

	private static boolean checkSpecial(int mode) {
		boolean ret = false;

		switch (mode) {
		case SPECIAL_GALAXY_ON_ANDROID4:
			ret = isGalaxyOnAndroid4();
			resultCache.put(mode, ret);
			break;
		case SPECIAL_HTC_ON_ANDROID4:
			ret = isHtcOnAndroid4();
			resultCache.put(mode, ret);
			break;
		default:
			break;
		}

		return ret;
	}

	private static boolean isGalaxyOnAndroid4() {
		// Only API level 15 counts, and the model must exactly equal a listed one, ignoring case.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && matchesAny(Build.MODEL, galaxyModels);
	}

	private static boolean isHtcOnAndroid4() {
		// Any device on API level 14 matches regardless of brand. Above 14, the brand must contain
		// "HTC" in any case.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
				|| (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.BRAND.toUpperCase().contains("HTC"));
	}

}
