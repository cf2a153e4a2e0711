/*
 * Closes the SpeedDialSettingActivity it holds by calling finish on each click.
 */
package com.evrotia.gopim.set;

import android.view.View;

class SpeedDialFinishListener implements View.OnClickListener {
	final SpeedDialSettingActivity activity;

	SpeedDialFinishListener(SpeedDialSettingActivity activity) {
		this.activity= activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
