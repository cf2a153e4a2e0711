/*
 * On a row tap, toggles the row's radio button and, if it is now on, records that ringtone's URI
 * and label in the dialog and makes the adapter mark only that position.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.data.ContactAvatar;

class RingtoneItemClickListener2 implements AdapterView.OnItemClickListener {
	final RingtonePickerDialog	dialog;

	RingtoneItemClickListener2(RingtonePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContactAvatar ringtone = (ContactAvatar) this.dialog.adapter.getItem(position);
		RingtoneViewHolder holder = (RingtoneViewHolder) view.getTag();
		// RadioButton.toggle does nothing on a button that is already checked, so a second tap on
		// the selected row only re-stores the same choice.
		holder.radioButton.toggle();
		if (holder.radioButton.isChecked()) { // 选中
			this.dialog.selectedUri = ringtone.contentUri;
			this.dialog.ringtoneTitle = ringtone.label;
			this.dialog.adapter.selectPosition(position);
		}
	}
}
