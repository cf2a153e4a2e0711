/*
 * Enters multi-select edit mode on a long press in the recent-call list, unless already editing.
 * It saves the dial pad's visibility and switches the fragment to edit mode. It selects the
 * pressed row by adding its number (cursor column 1) to the selected items and its position to the
 * adapter's checked positions. Then it updates the title and the select-all and delete buttons.
 */
package com.evrotia.gopim.calllog;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;

class CallLogContextMenuListener implements View.OnCreateContextMenuListener {
    final CallLogFragment fragment;

    CallLogContextMenuListener(CallLogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AnalyticsTracker.trackEvent("通话列表页", "长按通话列表", null, 0);
        if (!fragment.editState) {
            // keyFlag makes the item click listener skip the toggle on the next click, so the
            // long-pressed row stays selected.
            fragment.keyFlag = true;
            fragment.dialPadVisibility = fragment.getDialPadVisibility();
            fragment.setEditMode(true);
            AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // 长按的item位置
            int item = adapterInfo.position;
            Cursor cursor = (Cursor) fragment.recentCallAdapter.getItem(item);
            String number = cursor.getString(1);
            fragment.getSelectedItems().add(number);
            fragment.recentCallAdapter.getCheckedPositions().add(Integer.valueOf(item));
            fragment.updateSelectedTitle();
            // Select-all turns on here only if this one row is the whole list, e.g. a count of 1.
            if (fragment.getSelectedItems().size() == fragment.recentCallAdapter.getCount()) {
                fragment.multiSelectListener.switchSelectAllBtnState(true);
            } else {
                fragment.multiSelectListener.switchSelectAllBtnState(false);
            }
            if (fragment.getSelectedItems().size() == 0) {
                fragment.multiSelectListener.switchDeleteBtnState(false);
            } else {
                fragment.multiSelectListener.switchDeleteBtnState(true);
            }
        }
    }
}
