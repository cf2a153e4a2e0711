/*
 * Handles taps on recent-call rows. In edit mode it toggles the row's selection, keeps the
 * adapter's checked positions and the selected numbers in step, and refreshes select-all, delete
 * and the title. Otherwise it opens CallDetailActivity for the row. Cursor column 1 is read as the
 * number, 4 as the call type and 6 as the number key.
 */
package com.evrotia.gopim.calllog;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.calllog.holder.CallLogViewHolder;

class CallLogItemClickListener implements AdapterView.OnItemClickListener {
    final CallLogFragment fragment;

    CallLogItemClickListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View content, int item, long position) {
        CallLogViewHolder holder = (CallLogViewHolder)content.getTag();
        Cursor cursor = (Cursor)fragment.recentCallAdapter.getItem(item);
        String numberKey = cursor.getString(6);
        String number = cursor.getString(1);
        int type = cursor.getInt(4);
        if (fragment.editState) {
            // keyFlag set by a long press consumes the first click without toggling, and it is
            // reset below on every edit-mode click.
            if (!(fragment.keyFlag)) {
                holder.selectBox.toggle();
                if (holder.selectBox.isChecked()) {
                    fragment.recentCallAdapter.getCheckedPositions().add(Integer.valueOf(item));
                    fragment.getSelectedItems().add(number);
                } else {
                    // Integer.valueOf makes this remove the matching object rather than the
                    // element at index item.
                    fragment.recentCallAdapter.getCheckedPositions().remove(Integer.valueOf(item));
                    fragment.getSelectedItems().remove(number);
                }
                if (fragment.getSelectedItems().size() == fragment.recentCallAdapter
                        .getCount()) {
                    fragment.multiSelectListener.switchSelectAllBtnState(true);
                } else {
                    fragment.multiSelectListener.switchSelectAllBtnState(false);
                }
                if (fragment.getSelectedItems().size() == 0) {
                    fragment.multiSelectListener.switchDeleteBtnState(false);
                } else {
                    fragment.multiSelectListener.switchDeleteBtnState(true);
                }
                fragment.updateSelectedTitle();
            }
            fragment.keyFlag = false;
        } else {
            // Outside edit mode the row opens the detail screen with phone_number, num_key and
            // phone_call_type extras.
            Intent intent = new Intent(fragment.getActivity(), CallDetailActivity.class);
            intent.putExtra("phone_number", number);
            intent.putExtra("num_key", numberKey);
            intent.putExtra("phone_call_type", type);
            fragment.getActivity().startActivity(intent);
        }
    }
}
