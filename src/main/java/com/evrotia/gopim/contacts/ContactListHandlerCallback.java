/*
 * Handles two message codes posted to the select-contact screen's handler. One reloads the full
 * contact list and its sections; the other reloads the search results.
 */
package com.evrotia.gopim.contacts;

import android.os.Handler;
import android.os.Message;

class ContactListHandlerCallback implements Handler.Callback
{
    final SelectContactActivity activity;

    ContactListHandlerCallback(SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

        // Contacts load first, because buildSections then rebuilds the list adapter from them.
        case 1001:
            activity.loadContacts();
            activity.updateSearchHint();
            activity.saveSearchAndNotify();
            // With no adapter yet, contacts are still loaded and the hint and search are still
            // refreshed; only the list rebuild is skipped.
            if (activity.contactAdapter != null) {
                activity.contactAdapter.setContacts(activity.buildSections(activity.contacts));
                activity.contactAdapter.setIndexer(activity.sectionIndexer);
                activity.contactAdapter.notifyDataSetChanged();
            }
            break;
        // Only the search adapter is reloaded here, and list visibility is updated even when that
        // adapter is null.
        case 1104:
            if (activity.searchAdapter != null) {
                activity.searchAdapter.loadItems();
            }
            activity.updateListVisibility();
            break;
        }
        // Returning false lets the Handler's own handleMessage receive the message as well.
        return false;
    }
}
