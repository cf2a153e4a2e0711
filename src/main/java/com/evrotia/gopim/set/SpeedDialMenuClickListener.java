/*
 * Routes a speed-dial menu tap: position 0 opens the add-number dialog, 1 the input-number dialog,
 * and 2 clears the selected slot.
 */
package com.evrotia.gopim.set;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.dialog.ListDialog;

class SpeedDialMenuClickListener implements AdapterView.OnItemClickListener {
	final ListDialog dialog;
	final SpeedDialSettingActivity activity;

	SpeedDialMenuClickListener(SpeedDialSettingActivity act, ListDialog dialog) {
		this.activity= act;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			activity.showAddNumberDialog();
			break;
		case 1:
			activity.showInputNumberDialog();
			break;
		case 2:
			// Clears the slot by storing an empty number and redraws the grid here. Positions past
			// 2 do nothing, and the menu closes for every position.
			activity.setNumber("", activity.selectedIndex);
			activity.refreshGrid();
			break;
		}
		this.dialog.dismiss();
	}

}
