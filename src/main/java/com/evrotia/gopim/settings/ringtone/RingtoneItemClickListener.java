/*
 * Moves the picker's selection to a tapped row: it checks that row's radio button and tells the
 * adapter, whose redraw unchecks the old row. Tapping the row that is already checked does
 * nothing.
 */
package com.evrotia.gopim.settings.ringtone;

import android.view.View;
import android.widget.AdapterView;

class RingtoneItemClickListener implements AdapterView.OnItemClickListener
{
	final RingtonePickerDialog dialog;

	RingtoneItemClickListener(RingtonePickerDialog ringtonepickerdialog)
	{
		super();
		dialog = ringtonepickerdialog;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		RingtoneViewHolder holder = (RingtoneViewHolder) view.getTag();
		if (!holder.radioButton.isChecked())
		{
			holder.radioButton.setChecked(true);
			dialog.adapter.setSelectedPosition(position);
		}
	}
}
