/*
 * Closes the main activity by calling finish() each time the attached view is clicked.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final GOPimFacebookMainActivity activity;

	FinishClickListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.finish();
	}
}
