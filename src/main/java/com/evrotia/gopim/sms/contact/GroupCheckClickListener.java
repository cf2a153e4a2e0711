/*
 * Handles taps on a group's checkbox area by selecting or deselecting every contact in that group
 * within the shared selection set. It then notifies the adapter's fragment so that the views can
 * refresh.
 */
package com.evrotia.gopim.sms.contact;

import android.view.View;

import com.evrotia.gopim.sms.view.SmsSelReceiverActivity;

import java.util.ArrayList;

class GroupCheckClickListener implements View.OnClickListener {

    final GroupedContactAdapter adapter;
    final GroupViewHolder holder;
    final int groupPosition;

    GroupCheckClickListener(GroupedContactAdapter adapter, GroupViewHolder holder, int groupPosition) {
        this.adapter = adapter;
        this.holder = holder;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
        // 如果分组已选中，则取消，反之，设定
        if (holder.groupCheckBox.isChecked()) {
            ArrayList list = (ArrayList) adapter.children.get(groupPosition);
            // An empty or null group returns early without notifying the listener.
            if (list == null || list.size() == 0)
                return;
            for (ContactItem item : (ArrayList<ContactItem>) list) {
                // 清除已选中的列表中的该联系人
                SmsSelReceiverActivity.removeSelect(item.name + "||" + item.phone);
            }
        } else {
            ArrayList list = (ArrayList) adapter.children.get(groupPosition);
            if (list == null || list.size() == 0)
                return;
            for (ContactItem item : (ArrayList<ContactItem>) list) {
                // 添加已选中的列表中的该联系人
                SmsSelReceiverActivity.addSelect(item.name + "||" + item.phone);
            }
        }
        // The listener is null when the adapter was built from null lists.
        if (adapter.listener != null) {
            adapter.listener.update();
        }
    }
}
