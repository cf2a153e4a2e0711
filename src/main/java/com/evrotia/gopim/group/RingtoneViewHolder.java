/*
 * Holds one ringtone row's views plus the id, URI and name of the item it was created for;
 * RingtoneListAdapter stores it as the row view's tag.
 */
package com.evrotia.gopim.group;

import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 显示Ringtone选择dialog的listItem的viewholder
 */
public class RingtoneViewHolder {
	public int contactId;
	public Uri ringtoneUri;
	public TextView nameView;
	public String displayName;
	public RadioButton radioButton;

	final GroupDetailActivity activity;

	public RingtoneViewHolder(GroupDetailActivity activity) {
		this.activity = activity;
	}
}
