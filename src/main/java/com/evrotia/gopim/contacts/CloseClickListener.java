/*
 * Closes the contact editor on click, hiding the soft keyboard first so it does not stay up after
 * the editor goes away.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class CloseClickListener implements View.OnClickListener {
	final NewEditContactActivity activity;

	CloseClickListener(NewEditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ViewUtils.hideKeyboard(activity);
		activity.closeEditor();
	}

}
