/*
 * Wraps one private SharedPreferences file in a lazily created singleton that reads and writes
 * typed values and decides which contact name groups are shown. The constructor opens the store
 * and its editor once and keeps them in static fields that every method uses. Writes commit
 * synchronously and return commit's result. getEnabledNames walks the contact name list from
 * ViewUtils and keeps each prefix whose flag isEnabled reports as on, so it reads flags the put
 * methods store.
 */
package com.evrotia.gopim.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.gopim.contacts.data.ContactNames;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.util.ViewUtils;

import java.util.ArrayList;

public class AppPreferences {
	/**
	 * Set only by the constructor; each getter throws IllegalArgumentException while it is null.
	 */
	private static SharedPreferences sSharedPreferences = null;
	/**
	 * One editor is shared by all put methods, and each put commits at once, so no change waits
	 * for a later apply.
	 */
	private static SharedPreferences.Editor sEditor = null;
	private static AppPreferences sInstance = null;

	private AppPreferences(Context context) {
		sSharedPreferences = context.getSharedPreferences("go_pim_preference", Context.MODE_PRIVATE);
		sEditor = sSharedPreferences.edit();
	}

	public static AppPreferences getInstance() {
		if (sInstance == null) {
			// The first call builds the instance, using the application object as the Context.
			sInstance = new AppPreferences(GOPimApp.getInstances());
		}
		return sInstance;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		if (sSharedPreferences != null) {
			return sSharedPreferences.getBoolean(key, defaultValue);
		} else {
			throw new IllegalArgumentException("sSharedPreference is null!");
		}
	}

	public int getInt(String key, int defaultValue) {
		if (sSharedPreferences != null) {
			return sSharedPreferences.getInt(key, defaultValue);
		} else {
			throw new IllegalArgumentException("isSharedPreference is null!");
		}
	}
	
	public long getLong(String key, long defaultValue) {
		if (sSharedPreferences != null) {
			return sSharedPreferences.getLong(key, defaultValue);
		} else {
			throw new IllegalArgumentException("isSharedPreference is null!");
		}
	}

	public String getString(String key, String defaultValue) {
		if (sSharedPreferences != null) {
			return sSharedPreferences.getString(key, defaultValue);
		} else {
			throw new IllegalArgumentException("isSharedPreference is null!");
		}
	}

	public boolean putBoolean(String key, boolean value) {
		if (sEditor != null) {
			// commit writes to disk before it returns and yields false when the write fails.
			return sEditor.putBoolean(key, value).commit();
		} else {
			throw new IllegalArgumentException("sEditor is null!");
		}

	}

	public boolean putInt(String key, int value) {
		if (sEditor != null) {
			return sEditor.putInt(key, value).commit();
		} else {
			throw new IllegalArgumentException("sEditor is null!");
		}

	}

	public boolean putString(String key, String value) {
		if (sEditor != null) {
			return sEditor.putString(key, value).commit();
		} else {
			throw new IllegalArgumentException("sEditor is null!");
		}

	}

	/**
	 * handle the contact name filter setting, judge the name whether need to exhibit
	 * by the preference key
	 * 
	 * @param tag
	 *            , name
	 * @return true need exhibited , not hidden
	 * 
	 */

	public boolean isEnabled(String tag, String name) {
		if (sSharedPreferences != null) {
			boolean result = false;
			// A null tag or name yields false. Otherwise the flag is stored under tag + "_" +
			// name, so tag "a" and name "b" read key "a_b".
			if (tag != null && name != null) {
				String key = tag + "_" + name;
				// A key that was never written counts as enabled, so every group shows until its
				// flag is stored as false.
				result = sSharedPreferences.getBoolean(key, true);
			}
			return result;
		}else{
			throw new IllegalArgumentException("isSharedPreference is null!");
		}
	}

	/**
	 * Read from local prefer, get the different group name need to display
	 * note: ignore a scenario : the prefer contains some data which not exist in SIM or phone contacts
	 */
	public ArrayList getEnabledNames(){
		ArrayList displayList = new ArrayList();
		ArrayList list = ViewUtils.getContactNameList();
		if (list != null && list.size()>0) {
			// Entries that share a prefix each add it, so the result can hold repeats; a null or
			// empty source list gives an empty result.
			for (ContactNames names : (ArrayList<ContactNames>) list) {
				if (isEnabled(names.prefix, names.accountType)) {
					displayList.add(names.prefix);
				}
			}
		}
		return displayList;
	}
	

}
