/*
 * Cancel button of the ringtone picker: closes it, leaving the activity's customRingtone as it
 * was.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

class RingtoneCancelListener implements View.OnClickListener {
	final RingtonePickerDialog	dialog;

	RingtoneCancelListener(RingtonePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
