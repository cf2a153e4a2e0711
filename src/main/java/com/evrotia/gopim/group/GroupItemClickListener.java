/*
 * Tap handler for the group member list. In selection mode a tap toggles the row's checkbox and
 * adds or removes the contact id through the activity. Outside it, a tap opens
 * ContactDetailActivity with the id in "CONTACT_ID". Contacts whose flags aren't 0 are ignored in
 * both modes.
 */
package com.evrotia.gopim.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.ContactDetailActivity;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.view.ContactListItem;

/**
 * ListView的条目点击监听器
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final GroupDetailActivity activity;

    GroupItemClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactListItem listItem = (ContactListItem) view.getTag();
        ContactData contact = (ContactData) activity.contactAdapter.getItem(position);
        if (activity.selectionMode) {
            // When the long-press handler has set touched, this one tap is swallowed, and the flag
            // is cleared below.
            if (!activity.touched && contact.flags == 0) {
                listItem.checkBox.toggle();
                if (listItem.checkBox.isChecked()) {
                    activity.addChecked(contact.contactId);
                } else {
                    activity.removeChecked(contact.contactId);
                }
            }
            activity.touched = false;
        } else if (contact.flags == 0) {
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("CONTACT_ID", contact.contactId);
            activity.startActivity(intent);
        }
    }
}
