/*
 * Saves a visibility switch under its key, sends an app-wide ACTION_CONTACT_SET_CHANGED broadcast,
 * and logs an analytics event chosen by the key's suffix.
 */
package com.evrotia.gopim.set;

import android.content.Intent;
import android.widget.CompoundButton;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.settings.AppPreferences;

class ContactAccountVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final String key;
	final ContactsSettingActivity activity;

	ContactAccountVisibilityListener(ContactsSettingActivity act, String key) {
		this.activity = act;
		this.key = key;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// The preference is written before the broadcast, so a receiver that rereads it sees the
		// new value.
		AppPreferences.getInstance().putBoolean(key, arg1);
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_CONTACT_SET_CHANGED"));
		if(arg1){
			// Only keys ending in "_com.google" or "Phone" log an event, with "是" for on and "否"
			// for off; any other key is stored and broadcast without one.
			if(key.endsWith("_com.google")){
				AnalyticsTracker.trackEvent("联系人设置", "显示Google联系人", "是", 0);
			}else if(key.endsWith("Phone")){
				AnalyticsTracker.trackEvent("联系人设置", "显示手机联系人", "是", 0);
			}
		}else{
			if(key.endsWith("_com.google")){
				AnalyticsTracker.trackEvent("联系人设置", "显示Google联系人", "否", 0);
			}else if(key.endsWith("Phone")){
				AnalyticsTracker.trackEvent("联系人设置", "显示手机联系人", "否", 0);
			}
		}
	}

}
