/*
 * Worker-thread job that removes each listed contact id from the activity's group, one progress
 * step per id. It then reloads memberships, clears the busy flag, posts the dismissal to the
 * activity's handler and notifies the static handler.
 */
package com.evrotia.gopim.group;

import android.os.Handler;
import android.util.Log;

import com.evrotia.gopim.main.ContactDataManager;

import java.util.ArrayList;

class DeleteMembersTask implements Runnable {

    final GroupDetailActivity activity;
    final ArrayList memberIds;

    DeleteMembersTask(GroupDetailActivity activity, ArrayList memberIds) {
        this.activity = activity;
        this.memberIds = memberIds;
    }

    @Override
    public void run() {
        Log.d("GroupDetailActivity", "startDeleteMember thread...");
        for (Integer id : (ArrayList<Integer>) memberIds) {
            // Dismissing the dialog ends the loop early; contacts already removed stay removed,
            // and the steps below still run.
            if (activity.dialogDismissed) {
                break;
            }
            ContactDataManager.getInstance().removeContactFromGroup(
                    id, activity.groupId);
            activity.progressDialog.addProgress(1);
        }
        ContactDataManager.getInstance().loadGroupMemberships();
        ContactDataManager.getInstance().setBusy(false);
        try {
            // The dismissal runs on the activity handler's thread, not this worker. A failure to
            // post is only printed, and the message below is still sent.
            activity.handler.post(activity.progressDismissRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("GroupDetailActivity", "startDeleteMember thread  fininshed!!!");
        // Sent after the dismissal is posted, so message 1003 arrives once the delete is finished.
        // Null once the screen is destroyed.
        Handler handler = GroupDetailActivity.sHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1003);
        }
    }
}
