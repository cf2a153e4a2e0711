package com.evrotia.gopim.contacts.view;

import android.view.View;

public interface ItemStyler {

	/**
	 * bindHeader receives the style value chosen for the same position.
	 */
	int getItemStyle(int position);

	void bindHeader(View item, int position, int style);

}
