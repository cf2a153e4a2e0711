/*
 * Worker-thread job that stores the fragment's selectedUri as the ringtone of the activity's
 * group, then dismisses the progress dialog. A null selectedUri, left when no row was picked and
 * none was preset, is passed on as is. Dismissal errors are only printed.
 */
package com.evrotia.gopim.group;

import android.app.ProgressDialog;

import com.evrotia.gopim.main.ContactDataManager;

/**
 * 保存Ringtone的任务
 */
class SaveRingtoneTask implements Runnable {

    final RingtoneSaveListener listener;
    final ProgressDialog progressDialog;

    SaveRingtoneTask(RingtoneSaveListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        ContactDataManager.getInstance()
                .setGroupRingtone(listener.fragment.activity.groupId,
                        listener.fragment.selectedUri);
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
