/*
 * Long-press handler for the search result list: outside selection mode it switches the activity
 * into selection mode and checks the pressed contact through addChecked. Unlike the member list's
 * handler, it has no flags check and does not update the select-all and delete controls itself.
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
class GroupListContextMenuListener implements OnCreateContextMenuListener {

    final GroupDetailActivity activity;

    GroupListContextMenuListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        if (!activity.selectionMode) {
            AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
            ContactData contact = (ContactData) activity.searchAdapter.getItem(info.position);
            activity.touched = true;
            activity.changeDisplayState(true);
            activity.addChecked(contact.contactId);
        }
    }
}
