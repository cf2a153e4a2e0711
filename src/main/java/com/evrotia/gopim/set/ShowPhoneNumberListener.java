/*
 * Stores the switch for listing only contacts that have a phone number, broadcasts
 * ACTION_CONTACT_SET_CHANGED, and logs "是" or "否" as an analytics event.
 */
package com.evrotia.gopim.set;

import android.content.Intent;
import android.widget.CompoundButton;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.gopim.settings.AppPreferences;

/**
 * 只显示有号码的联系人
 * 
 */
class ShowPhoneNumberListener implements CompoundButton.OnCheckedChangeListener {
	final ContactsSettingActivity activity;
	
	ShowPhoneNumberListener(ContactsSettingActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// The preference is saved before the broadcast, so a receiver that rereads it sees the new
		// value.
		AppPreferences.getInstance().putBoolean("key_contact_show_have_phone_number", arg1);
		GOPimApp.getInstances().sendBroadcast(new Intent("ACTION_CONTACT_SET_CHANGED"));
		if(arg1){
			AnalyticsTracker.trackEvent("联系人设置", "只显示有号码联系人", "是", 0);
		}else{
			AnalyticsTracker.trackEvent("联系人设置", "只显示有号码联系人", "否", 0);
		}
	}

}
