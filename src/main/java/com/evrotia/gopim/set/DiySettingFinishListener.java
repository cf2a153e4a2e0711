/*
 * Closes the GoPimSettingDiyActivity it holds by calling finish on each click.
 */
package com.evrotia.gopim.set;

import android.view.View;

class DiySettingFinishListener implements View.OnClickListener {
	final GoPimSettingDiyActivity activity;

	DiySettingFinishListener(GoPimSettingDiyActivity activity) {
		this.activity= activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
