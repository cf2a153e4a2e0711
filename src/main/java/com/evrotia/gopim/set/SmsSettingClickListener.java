/*
 * Forwards each click to GoPimSmsSettingActivity.chooseRingtone with the clicked view.
 */
package com.evrotia.gopim.set;

import android.view.View;

class SmsSettingClickListener implements View.OnClickListener {
	final GoPimSmsSettingActivity activity;

	SmsSettingClickListener(GoPimSmsSettingActivity activity) {
		this.activity= activity;
	}
	@Override
	public void onClick(View v) {
		activity.chooseRingtone(v);
	}
}
