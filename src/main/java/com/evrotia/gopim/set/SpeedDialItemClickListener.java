package com.evrotia.gopim.set;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.dialog.ListDialog;

class SpeedDialItemClickListener implements AdapterView.OnItemClickListener {
	final String[] names;
	final ListDialog popupDialog;
	final SpeedDialSettingActivity activity;

	SpeedDialItemClickListener(SpeedDialSettingActivity activity, final String[] names, final ListDialog popupDialog) {
		this.activity= activity;
		this.names =names;
		this.popupDialog = popupDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// names holds the contact's numbers only: any of them can be chosen. An out-of-range
		// position only closes the popup.
		if (position >= 0 && position < names.length) {
			activity.setNumber(names[position], activity.selectedIndex);
		}
		this.popupDialog.dismiss();
	}

}
