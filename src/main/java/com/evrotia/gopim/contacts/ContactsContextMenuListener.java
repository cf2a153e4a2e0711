/*
 * Handles a long press on a contacts list row by putting ContactsFragment into search-edit mode
 * and selecting that contact. It does nothing while contact-editing mode is already on.
 */
package com.evrotia.gopim.contacts;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.data.ContactData;

class ContactsContextMenuListener implements View.OnCreateContextMenuListener {
    final ContactsFragment fragment;

    ContactsContextMenuListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (fragment.contactEditing) {
            return;
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ContactData spItem = (ContactData) fragment.contactAdapter.getItem(info.position);
        // Only rows with flags 0 react. ContactsItemClickListener reads searchVisible: while it is
        // true, a click in editing mode toggles no checkbox and only clears the flag.
        if (spItem.flags == 0) {
            fragment.searchVisible = true;
            fragment.setSearchEditMode(true);
            fragment.selectContact(spItem.contactId);
        }
    }
}
