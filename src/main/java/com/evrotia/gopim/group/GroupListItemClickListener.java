/*
 * Tap handler for the search result list, following the same pattern as GroupItemClickListener. In
 * selection mode it toggles the row's ContactResultViewHolder checkbox and adds or removes the
 * contact id; otherwise it opens ContactDetailActivity with "CONTACT_ID". There is no flags check
 * here.
 */
package com.evrotia.gopim.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.calllog.holder.ContactResultViewHolder;
import com.evrotia.gopim.contacts.ContactDetailActivity;
import com.evrotia.gopim.contacts.data.ContactData;

/**
 * listview item条目点击监听器
 */
class GroupListItemClickListener implements AdapterView.OnItemClickListener {

    final GroupDetailActivity activity;

    GroupListItemClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactData contact = (ContactData) activity.searchAdapter.getItem(position);
        ContactResultViewHolder listItem = (ContactResultViewHolder) view.getTag();
        if (activity.selectionMode) {
            // A tap right after the long-press that entered selection mode is skipped, since that
            // contact is already checked; touched is cleared either way.
            if (!activity.touched) {
                listItem.contactCheckBox.toggle();
                if (listItem.contactCheckBox.isChecked()) {
                    activity.addChecked(contact.contactId);
                } else {
                    activity.removeChecked(contact.contactId);
                }
            }
            activity.touched = false;
        } else {
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("CONTACT_ID", contact.contactId);
            activity.startActivity(intent);
        }
    }
}
