package com.evrotia.gopim.contacts.view;

import android.view.View;

public interface ItemStyler {

	/**
	 * applyStyle receives the style value chosen for the same position.
	 */
	int getStyle(int position);

	void applyStyle(View item, int position, int style);

}
