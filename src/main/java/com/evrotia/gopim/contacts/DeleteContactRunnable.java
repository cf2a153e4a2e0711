package com.evrotia.gopim.contacts;

import com.evrotia.gopim.main.ContactDataManager;

class DeleteContactRunnable implements Runnable
{
    final DeleteContactConfirmListener listener;

    DeleteContactRunnable(DeleteContactConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A version of -1 means no manager call is made. Any other value is passed on.
        if (listener.activity.contact.version != -1) {
            ContactDataManager manager = ContactDataManager.getInstance();
            manager.deleteRawContact(listener.activity.contact.version);
        }
    }
}
