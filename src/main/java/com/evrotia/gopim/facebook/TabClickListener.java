/*
 * Switches the main activity's ViewPager to the tab index fixed at construction when its view is
 * clicked.
 */
package com.evrotia.gopim.facebook;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	final GOPimFacebookMainActivity activity;
	private int tabIndex = 0;

	public TabClickListener(GOPimFacebookMainActivity activity, int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	public void onClick(View view) {
		this.activity.viewPager.setCurrentItem(tabIndex);

		switch (tabIndex) {
		case 0:
			break;
		}
	}
}
