/*
 * Holds the views of one ringtone-picker row, stored as its view tag, plus the id, URI and title
 * of the ringtone the row was first built for.
 */
package com.evrotia.gopim.contacts;

import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

public class RingtoneViewHolder {
	final NewEditContactActivity	activity;
	public TextView					nameText;			// 铃声名称
	public RadioButton				radioButton;
	public int						ringtoneId;
	public Uri						ringtoneUri;
	public String					ringtoneTitle;

	public RingtoneViewHolder(NewEditContactActivity activity) {
		this.activity = activity;
	}
}
