package com.evrotia.gopim.theme;

import android.view.View;

/**
 * Closes the theme picker.
 */
class BackClickListener implements View.OnClickListener {
	final ThemeSelectActivity activity;

	BackClickListener(ThemeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
