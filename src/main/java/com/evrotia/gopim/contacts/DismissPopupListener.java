/*
 * Closes the add-more-info popup without adding any row. It is attached to the popup's grey
 * backdrop.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class DismissPopupListener implements View.OnClickListener {

	final AddMoreInfoPopup popup;
	final NewEditContactActivity activity;

	DismissPopupListener(AddMoreInfoPopup popup,
			NewEditContactActivity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}

}
