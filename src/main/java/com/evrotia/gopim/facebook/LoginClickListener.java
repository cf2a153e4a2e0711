/*
 * On click, passes the main activity, the static field com.a.a.f.Code, -1 and a new LoginListener
 * to a Code call on the result of com.a.a.f.Code().
 */
package com.evrotia.gopim.facebook;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

	final GOPimFacebookMainActivity activity;

	LoginClickListener(GOPimFacebookMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		com.a.a.f client = com.a.a.f.Code();
		client.Code(activity, com.a.a.f.Code, -1,
				new LoginListener(activity));
	}
}
