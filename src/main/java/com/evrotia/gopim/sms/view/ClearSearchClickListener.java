/*
 * Clears the fragment's search box when its delete button is tapped, then refreshes both lists and
 * the select-all state.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final ContactSelectFragment fragment;

	ClearSearchClickListener(ContactSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.searchText != null) {
			fragment.searchText.setText(null);
		}
		fragment.update();
	}
}
