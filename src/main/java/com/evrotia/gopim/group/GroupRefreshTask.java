/*
 * Runnable that calls the activity's restartUnfinishedOperation on whatever thread or handler runs
 * it.
 */
package com.evrotia.gopim.group;

class GroupRefreshTask implements Runnable {

    final GroupDetailActivity activity;

    GroupRefreshTask(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restartUnfinishedOperation();
    }
}
