/*
 * Background task that creates a group through the shared ContactDataManager, trimming the name
 * first and logging when the work starts and finishes.
 */
package com.evrotia.gopim.main;

import android.util.Log;

/**
 * 主界面添加分组-确定按钮-在新线程中添加组
 */
class AddGroupRunnable implements Runnable {
    final SureClickListener parent;
    final String groupName;

    AddGroupRunnable(SureClickListener parent, String groupName) {
        this.parent = parent;
        this.groupName = groupName;
    }

    @Override
    public void run() {
        Log.d("MainActivity", "Start add group....");
        // addGroup is synchronized on the manager, so two of these tasks running at once create
        // their groups one after the other.
        ContactDataManager.getInstance().addGroup(groupName.trim());
        Log.d("MainActivity", "Add group finished!!");
    }

}
