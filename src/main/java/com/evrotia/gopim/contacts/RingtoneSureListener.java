/*
 * Confirm button of the ringtone picker. It shows the chosen ringtone's name on the editor row and
 * in its entry when a name exists and the row is still there. It then stores the URI string, or
 * null, on the activity and closes the dialog.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class RingtoneSureListener implements View.OnClickListener {
	final RingtonePickerDialog	dialog;

	RingtoneSureListener(RingtonePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String name = this.dialog.ringtoneTitle;
		// A dialog restored after the screen is recreated has no row to update.
		if (name != null && name.length() > 0 && this.dialog.groupView != null) {
			this.dialog.groupView.contentText.setText(name);
			this.dialog.entry.data = name;
		}
		if (this.dialog.selectedUri == null) {
			this.dialog.activity.customRingtone = null;
		} else {
			this.dialog.activity.customRingtone = this.dialog.selectedUri.toString();
		}

		this.dialog.dismiss();

	}
}
