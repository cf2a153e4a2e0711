/*
 * Opens the speed dial settings screen when any dialog button is pressed.
 */
package com.evrotia.gopim.calllog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.gopim.set.SpeedDialSettingActivity;

class CallLogSpeedDialListener implements android.content.DialogInterface.OnClickListener {
	final CallLogFragment fragment;

	CallLogSpeedDialListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A missing settings activity is caught and only its stack trace is printed, so the tap
		// cannot crash.
		try {
			fragment.startActivity(new Intent(fragment.mContext,
					SpeedDialSettingActivity.class));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
