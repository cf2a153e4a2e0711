/*
 * On confirm, assigns the typed number to the speed-dial slot at activity.selectedIndex and closes
 * the dialog.
 */
package com.evrotia.gopim.set;

import android.content.DialogInterface;
import android.widget.EditText;

class SpeedDialAddNumberConfirmListener implements DialogInterface.OnClickListener {
	final EditText editText;
	final SpeedDialSettingActivity activity;

	SpeedDialAddNumberConfirmListener(SpeedDialSettingActivity act, EditText editText) {
		super();
		this.activity= act;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String phoneNum = editText.getText().toString();
		// Blank input is ignored but still closes the dialog. Non-blank text is stored untrimmed,
		// so "  123 " is saved with its spaces.
		if (phoneNum != null && phoneNum.trim().length() > 0) {
			activity.setNumber(phoneNum, activity.selectedIndex);
		}
		dialog.dismiss();
	}

}
