package com.evrotia.gopim.group;

class DismissDialogTask implements Runnable {

    final GroupDetailActivity activity;

    DismissDialogTask(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // support-v4 r7 has no dismissAllowingStateLoss; dismiss is the nearest call it has.
        activity.progressDialog.dismiss();
    }
}
