/*
 * Opens the main activity's popup through showPopup() on every click.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {
	final GOPimFacebookMainActivity activity;

	MainActionClickListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.showPopup();
	}
}
