/*
 * Saves the message ringtone picked in the ringtone dialog, updates the settings row's summary,
 * and logs whether a default ringtone URI was chosen. A cancel changes nothing.
 */
package com.evrotia.gopim.set;

import android.media.RingtoneManager;
import android.net.Uri;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.settings.AppPreferences;
import com.evrotia.gopim.settings.ringtone.RingtonePickerDialog;
import com.evrotia.gopim.settings.ringtone.RingtonePickerListener;

class RingtonePickListener implements RingtonePickerListener {
	final GoPimSmsSettingActivity activity;

	RingtonePickListener(GoPimSmsSettingActivity smsSettingActivity) {
		this.activity= smsSettingActivity;
	}

	@Override
	public void onSelected(RingtonePickerDialog dialog, Uri pickedUri, String ringtoneName) {
		AppPreferences sp;
		// A null URI is ignored, so no preference, summary or event changes.
		if(pickedUri != null){
			sp = AppPreferences.getInstance();
			sp.putString("key_mms_ringtone_uri", pickedUri.toString());
			sp.putString("key_mms_ringtone_name", ringtoneName);
			activity.setRingtoneSummary(activity.ringtoneItem, ringtoneName);
			// isDefault is true only for the system's default-sound URIs, so picking a sound by
			// its own media URI logs "否".
			if(RingtoneManager.isDefault(pickedUri)){//使用的是系统默认铃声
				AnalyticsTracker.trackEvent("信息设置", "铃声设置", "是", 0);
			}else{
				AnalyticsTracker.trackEvent("信息设置", "铃声设置", "否", 0);
			}
		}
	}

	@Override
	public void onCancel(RingtonePickerDialog dialog) {
	}
}
