package com.evrotia.gopim.group;

class DismissDialogTask implements Runnable {

    final GroupDetailActivity activity;

    DismissDialogTask(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Allows the dismiss even after the activity state has been saved.
        activity.progressDialog.dismissAllowingStateLoss();
    }
}
