/*
 * Toggles a row's selection when a call-detail row is clicked in edit mode, and does nothing
 * outside edit mode. A toggled row updates the adapter's checked state and adds or removes its id
 * (cursor column 0) in selectedIds. It then refreshes select-all, the delete button and the
 * selected count in the title.
 */
package com.evrotia.gopim.calllog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.holder.CallLogViewHolder;

class CallDetailItemClickListener implements AdapterView.OnItemClickListener {
    final CallDetailActivity activity;

    CallDetailItemClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View content, int item,
            long position) {
        if (activity.editMode) {
            // While selectAllPending is set the click is ignored; with a contact name it is
            // cleared below, so one click after the long press is swallowed.
            if(!activity.selectAllPending){
                CallLogViewHolder holder = (CallLogViewHolder) content.getTag();
                holder.selectBox.toggle();
                activity.adapter.getCheckedStates().put(item, holder.selectBox.isChecked());

                Cursor cursor = (Cursor) activity.adapter.getItem(item);
                Long key = cursor.getLong(0);
                if (holder.selectBox.isChecked()) {
                    activity.selectedIds.add(key);
                } else {
                    activity.selectedIds.remove(key);
                }
                // Select-all is checked only when every row's id is selected, e.g. 4 of 4.
                if (activity.selectedIds.size() == activity.adapter.getCount()) {
                    activity.setSelectAllChecked(true);
                } else {
                    activity.setSelectAllChecked(false);
                }
                if (activity.selectedIds.size() == 0) {
                    activity.setDeleteEnabled(false);
                } else {
                    activity.setDeleteEnabled(true);
                }
                activity.titleText.setText(activity.getResources().getString(R.string.has_selected)
                        + "(" + activity.selectedIds.size() + ")");
            }
            if (activity.contactName != null) {
                activity.selectAllPending = false;
            }
            // Without a contact name, the click clears loadPending instead.
            if(activity.contactName == null){
                activity.loadPending = false;
            }
        }
    }

}
