/*
 * Cancel button of the photo dialog: closes it without touching the contact's photo.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class PhotoPickerCancelListener implements View.OnClickListener {
	final PhotoPickerDialog	dialog;

	PhotoPickerCancelListener(PhotoPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
