/*
 * Holds the views of one group-picker row, stored as the row's view tag so recycled rows need no
 * repeated findViewById.
 */
package com.evrotia.gopim.contacts;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 联系人分组ViewHolder
 * 
 */
public class GroupViewHolder {
	final NewEditContactActivity	activity;
	public TextView					nameText;			// 分组名称
	public CheckBox					checkBox;			// 分组多选框
	public int						groupId;

	public GroupViewHolder(NewEditContactActivity activity) {
		this.activity = activity;
	}
}
