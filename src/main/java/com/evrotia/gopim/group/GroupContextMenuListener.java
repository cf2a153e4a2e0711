/*
 * Long-press handler for the group member list. Outside selection mode, pressing a contact whose
 * flags are 0 switches the activity into selection mode with that contact checked, then refreshes
 * the select-all and delete controls. No menu items are added; the callback serves only as the
 * long-press hook.
 */
package com.evrotia.gopim.group;

import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView.AdapterContextMenuInfo;

import com.evrotia.gopim.contacts.data.ContactData;

/**
 * ListView的条目长按监听器
 */
class GroupContextMenuListener implements OnCreateContextMenuListener {

    final GroupDetailActivity activity;

    GroupContextMenuListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        if (!activity.selectionMode) {
            AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
            ContactData contact = (ContactData) activity.contactAdapter.getItem(info.position);
            // 只有flags为0的联系人才进入多选
            if (contact.flags == 0) {
                // touched makes GroupItemClickListener skip its toggle on the next tap, so the
                // contact just added isn't unchecked again; that listener then clears the flag.
                activity.touched = true;
                activity.changeDisplayState(true);
                GroupDetailActivity.getConChecked().add(contact.contactId);
                if (GroupDetailActivity.getConChecked().size() == activity.groupMembers.size()) {
                    activity.updateSelectAll(true);
                } else {
                    activity.updateSelectAll(false);
                }
                if (GroupDetailActivity.getConChecked().size() == 0) {
                    activity.setDeleteEnabled(false);
                } else {
                    activity.setDeleteEnabled(true);
                }
            }
        }
    }
}
