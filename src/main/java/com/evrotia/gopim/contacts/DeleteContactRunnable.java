package com.evrotia.gopim.contacts;

import com.evrotia.gopim.main.ContactDataManager;

import java.util.Collections;

class DeleteContactRunnable implements Runnable
{
    final DeleteContactConfirmListener listener;

    DeleteContactRunnable(DeleteContactConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A version of -1 means no manager call is made. Otherwise every raw contact of the contact
        // is deleted, as version holds only the first of them.
        if (listener.activity.contact.version != -1) {
            ContactDataManager manager = ContactDataManager.getInstance();
            manager.deleteContacts(Collections.singletonList(listener.activity.contact.contactId));
        }
    }
}
