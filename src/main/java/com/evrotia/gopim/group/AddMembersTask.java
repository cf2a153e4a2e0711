/*
 * Worker-thread job that adds each listed raw contact id to the activity's group, advancing the
 * progress dialog by one per id. It then reloads group memberships, clears the data manager's busy
 * flag and posts the dismissal runnable to the activity's handler.
 */
package com.evrotia.gopim.group;

import android.util.Log;

import com.evrotia.gopim.main.ContactDataManager;

import java.util.ArrayList;

class AddMembersTask implements Runnable {

    final GroupDetailActivity activity;
    final ArrayList memberIds;

    AddMembersTask(GroupDetailActivity activity, ArrayList memberIds) {
        this.activity = activity;
        this.memberIds = memberIds;
    }

    @Override
    public void run() {
        Log.d("GroupDetailActivity", "startAddMember thread");
        ContactDataManager dataManager = ContactDataManager.getInstance();
        for (Integer id : (ArrayList<Integer>) memberIds) {
            // A dismissed dialog stops the remaining additions, but the reload, busy reset and
            // dismissal below still run.
            if (activity.dialogDismissed) {
                break;
            }
            dataManager.addRawContactToGroup(id, activity.groupId);
            activity.progressDialog.addProgress(1);
        }
        ContactDataManager.getInstance().loadGroupMemberships();
        ContactDataManager.getInstance().setBusy(false);
        try {
            activity.handler.post(activity.progressDismissRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("GroupDetailActivity", "startAddMember thread  fininshed!!!");
    }
}
