/*
 * Starts loading the friend list by calling the main activity's loadFriendList() on each click.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {
	final GOPimFacebookMainActivity activity;

	MainButtonClickListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.loadFriendList();
	}
}
