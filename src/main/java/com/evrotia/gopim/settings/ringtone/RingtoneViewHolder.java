/*
 * Caches one list row's title and radio button views as the row's tag, so rebinding and click
 * handling skip view lookups.
 */
package com.evrotia.gopim.settings.ringtone;

import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

class RingtoneViewHolder {
	public TextView titleView;
	public RadioButton radioButton;
	public String title;
	public int ringtoneType;
	public Uri uri;
	final RingtonePickerDialog dialog;

	RingtoneViewHolder(RingtonePickerDialog ringtonepickerdialog) {
		super();
		dialog = ringtonepickerdialog;

	}
}
