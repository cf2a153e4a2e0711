/*
 * Finds and merges duplicate contacts for CombineAutoActivity off the UI thread. It copies the
 * ContactDataManager contact list, groups duplicates by the activity's displayMode into
 * activity.searchResults, and stores the merged result in GlobalMenuState.itemCache. Any exception
 * from that work is only printed. The progress dialog is still dismissed and a message is still
 * sent to the activity's handler either way.
 */
package com.evrotia.gopim.contacts;

import android.os.Bundle;
import android.os.Message;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactMerger;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.state.GlobalMenuState;

import java.util.ArrayList;
import java.util.List;

class CombineAutoThread extends Thread {
    final CombineAutoActivity activity;

    CombineAutoThread(CombineAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Grouping and merging work on this new list, not on the manager's own list object.
            ArrayList<ContactData> testContacts = new ArrayList<ContactData>();
            testContacts.addAll(ContactDataManager.getInstance()
                    .getContactList());

            activity.searchResults = ContactMerger.groupDuplicatesByType(
                    testContacts, activity.displayMode);

            // 构建用于显示数据的各种内容
            GlobalMenuState.itemCache = ContactMerger.mergeDuplicates(
                    activity.searchResults, testContacts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (activity != null && !activity.isFinishing()
                    && activity.progressDialog != null
                    && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bundle key is the activity's simple class name with value 1. The handler gets it
        // whether or not the merge threw.
        Bundle bundle = new Bundle();
        bundle.putInt(CombineAutoActivity.class.getSimpleName(), 1);
        Message msg = new Message();
        msg.setData(bundle);

        if (activity.handler != null) {
            activity.handler.sendMessage(msg);
        }
    }
}
