/*
 * Turns a long press on a call-detail row into edit mode with that row selected; no menu items are
 * added. Only when not already editing, it selects the pressed row. It stores the row's checked
 * state in the adapter and its id (cursor column 0) in selectedIds, then refreshes select-all, the
 * delete button and the selected-count title.
 */
package com.evrotia.gopim.calllog;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.R;
import com.evrotia.gopim.calllog.holder.CallLogViewHolder;
import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class CallDetailContextMenuListener implements View.OnCreateContextMenuListener {
    final CallDetailActivity activity;

    CallDetailContextMenuListener(CallDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AnalyticsTracker.trackEvent("通话详情页", "长按列表",null,0);
        if (!activity.editMode) {
            activity.editMode = true;
            if (activity.contactName != null) {
                // With a contact name, selectAllPending makes the item click listener skip
                // toggling on the next edit-mode click, after which that listener clears it.
                activity.selectAllPending = true;
            }
            activity.setEditMode(activity.editMode);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // 长按的item位置
            int item = info.position;
            CallLogViewHolder holder = (CallLogViewHolder) info.targetView.getTag();
            // Toggles only when unchecked, so the pressed row always ends up checked.
            if (!holder.selectBox.isChecked()) {
                holder.selectBox.toggle();
            }
            activity.adapter.getCheckedStates().put(item, holder.selectBox.isChecked());

            Cursor cursor = (Cursor) activity.adapter.getItem(item);
            Long key = cursor.getLong(0);

            if (holder.selectBox.isChecked()) {
                activity.selectedIds.add(key);
            } else {
                activity.selectedIds.remove(key);
            }
            // Example: with 3 rows and this as the first selection, 1 is not 3, so select-all
            // stays unchecked and delete is enabled.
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
            // The title shows the has_selected text followed by the count, e.g. "(1)".
            activity.titleText.setText(activity.getResources().getString(R.string.has_selected)
                    + "(" + activity.selectedIds.size() + ")");
        }
    }

}
