/*
 * Handles a tap on a contacts list row. In contact-editing mode, a tap on a row with flags 0
 * toggles its checkbox and adds the contact to, or removes it from, the fragment's selection.
 * Outside editing mode, the same tap opens ContactDetailActivity for that contact.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.view.ContactListItem;

class ContactsItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;

    ContactsItemClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ContactListItem contactListItem = (ContactListItem) view.getTag();

        ContactData spItem = (ContactData) fragment.contactAdapter.getItem(position);
        // searchVisible, set by a long press in ContactsContextMenuListener, makes one click skip
        // the toggle. It is cleared on every editing-mode click, so the next tap toggles normally.
        if (fragment.contactEditing) {
            if (!fragment.searchVisible) {
                if (spItem.flags == 0) {
                    contactListItem.checkBox.toggle();
                    if (contactListItem.checkBox.isChecked()) {
                        fragment.selectContact(spItem.contactId);
                    } else {
                        fragment.deselectContact(spItem.contactId);
                    }
                }
            }
            fragment.searchVisible = false;
        } else {
            if (spItem.flags == 0) {
                Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);
                intent.putExtra("CONTACT_ID", spItem.contactId);
                fragment.getActivity().startActivity(intent);
            }
        }
    }
}
