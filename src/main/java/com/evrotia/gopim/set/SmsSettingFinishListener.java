/*
 * Closes the GoPimSmsSettingActivity it holds by calling finish on each click.
 */
package com.evrotia.gopim.set;

import android.view.View;

class SmsSettingFinishListener implements View.OnClickListener {
	final GoPimSmsSettingActivity activity;

	SmsSettingFinishListener(GoPimSmsSettingActivity activity) {
		this.activity= activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
