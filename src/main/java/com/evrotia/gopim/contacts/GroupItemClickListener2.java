/*
 * Toggles a group's check box when its row is tapped and records the new state in two places. One
 * is the adapter's per-position checked map, used to redraw rows; the other is the dialog's list
 * of selected group ids, read on confirm.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.group.data.GroupInfo;

class GroupItemClickListener2 implements AdapterView.OnItemClickListener {
	final GroupPickerDialog	dialog;

	GroupItemClickListener2(GroupPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		GroupInfo info = (GroupInfo) this.dialog.adapter.getItem(position);
		GroupViewHolder holder = (GroupViewHolder) view.getTag();
		holder.checkBox.toggle();
		if (holder.checkBox.isChecked()) { // 选中
			this.dialog.adapter.getCheckedStates().put(position, true);
			this.dialog.selectedIds.add(Integer.valueOf(info.groupId));
		} else {
			this.dialog.adapter.getCheckedStates().put(position, false);
			// Boxing the id makes List.remove(Object) apply, so the id value is removed rather
			// than the element at that index.
			this.dialog.selectedIds.remove(Integer.valueOf(info.groupId));
		}
	}
}
