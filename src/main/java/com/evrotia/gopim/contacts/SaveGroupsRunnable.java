/*
 * Writes the dialog's chosen group ids as the contact's group memberships. It runs on a background
 * thread started by the confirm button's listener.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.main.ContactDataManager;

class SaveGroupsRunnable implements Runnable {

    final SelectGroupConfirmListener listener;

    SaveGroupsRunnable(SelectGroupConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 保存到联系人
        ContactDataManager.getInstance().setGroupMembers(listener.fragment.activity.contactId,
                listener.fragment.selectedGroupIds);
    }

}
