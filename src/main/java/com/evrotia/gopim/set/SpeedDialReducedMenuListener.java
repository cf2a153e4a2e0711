/*
 * Handles the shorter speed-dial menu, which has only the add and input entries: position 0 opens
 * the add-number dialog and 1 the input-number dialog. No position clears the slot.
 */
package com.evrotia.gopim.set;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.dialog.ListDialog;

class SpeedDialReducedMenuListener implements
		AdapterView.OnItemClickListener {
	final SpeedDialSettingActivity activity;
	final ListDialog dialog;

	SpeedDialReducedMenuListener(SpeedDialSettingActivity activity, ListDialog dialog) {
		super();
		this.activity= activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			activity.showAddNumberDialog();
		} else if (position == 1) {
			activity.showInputNumberDialog();
		}
		// Closes the menu for any position, including ones with no action.
		this.dialog.dismiss();
	}

}
