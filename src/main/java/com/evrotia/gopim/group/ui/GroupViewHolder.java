/*
 * Holds one group row's views, looked up once by the constructor, and bind copies the row's cursor
 * columns into fields, localizing the display name.
 */
package com.evrotia.gopim.group.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.group.data.GroupOperator;

public class GroupViewHolder {
	public TextView nameView;
	public TextView countView;
	public CheckBox checkBox;
	public int groupId;
	public String displayName;
	public String accountType;
	public String title;
	
	public GroupViewHolder(View view) {
		nameView = (TextView) view.findViewById(R.id.group_name);
		countView = (TextView) view.findViewById(R.id.group_contact_num);
		checkBox = (CheckBox) view.findViewById(R.id.group_checked);
	}
	
	/**
	 * Reads columns 0 to 4 by position, so the cursor must already sit on a row and its column
	 * order must match; view is unused.
	 */
	public void bind(View view, Cursor cursor) {
		groupId = cursor.getInt(0);
		displayName = cursor.getString(1);
		accountType = cursor.getString(2);
		title = cursor.getString(3);
		String systemId = cursor.getString(4);
		// With a non-blank system id, "System Group:Friends" becomes "Friends".
		displayName = GroupOperator.resolveDisplayName(displayName,
				systemId);
	}

}
