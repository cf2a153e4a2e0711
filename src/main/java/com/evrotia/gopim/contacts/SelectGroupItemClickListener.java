/*
 * Toggles a group's checkbox on tap and keeps the adapter's checked states and the dialog's
 * selected ids in step with it.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.group.data.GroupInfo;

class SelectGroupItemClickListener implements AdapterView.OnItemClickListener {

    final SelectGroupDialogFragment fragment;

    SelectGroupItemClickListener(SelectGroupDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        GroupInfo group = (GroupInfo) fragment.adapter.getItem(position);
        GroupViewHolder2 holder = (GroupViewHolder2) v.getTag();
        // The box is toggled first and its new state read back, so a tap on a checked group
        // unchecks it and removes its id.
        holder.checkBox.toggle();
        boolean checked = holder.checkBox.isChecked();

        if (checked) {
            fragment.adapter.getCheckedStates().put(position, true);
            fragment.selectedGroupIds.add(group.groupId);
        } else {
            fragment.adapter.getCheckedStates().put(position, false);
            // Casting to Integer selects remove(Object), which removes the id value rather than
            // the element at index groupId.
            fragment.selectedGroupIds.remove((Integer) group.groupId);
        }
    }

}
