/*
 * Opens FacebookWallSearchActivity with request code 1 on each click.
 */
package com.evrotia.gopim.facebook;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {

	final GOPimFacebookMainActivity activity;

	OpenSearchClickListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// This check has an empty body, so the search opens whether or not friendsArray is loaded.
		if (activity.friendsArray == null) {
		}

		Intent i = new Intent(activity, FacebookWallSearchActivity.class);
		activity.startActivityForResult(i, 1);
	}
}
