/*
 * OK button of the add-group dialog. For a non-blank name it checks the group operator for an
 * existing name, records a temporary name, and then either shows an already-exists toast or starts
 * a thread that creates the group. The dialog is dismissed in every case.
 */
package com.evrotia.gopim.main;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 主界面添加分组对话框点击确定的监听
 */
class SureClickListener implements OnClickListener {
    final AddGroupDialog dialog;

    SureClickListener(AddGroupDialog parent) {
        dialog = parent;
    }

    @Override
    public void onClick(View v) {
        String groupName = dialog.groupNameInput.getText().toString();
        // The blank check uses the trimmed text, but containsName and addTempName receive the
        // untrimmed text; only AddGroupRunnable trims before creating the group.
        if (null != groupName && groupName.trim().length() > 0) {
            Log.d("MainActivity", "Start filter group....");
            boolean isExist = ContactDataManager.getInstance().getGroupManager()
                    .containsName(groupName);
            Log.d("MainActivity", "Filter group finished!!");
            // Recorded before the existence branch, so duplicate names are recorded too.
            ContactDataManager.getInstance().getGroupManager().addTempName(groupName);
            if (isExist) {

                dialog.activity.showAlreadyExistToast();

            } else {

                Thread addCroupThread = new Thread(new AddGroupRunnable(this, groupName));
                addCroupThread.setPriority(Thread.MAX_PRIORITY);
                addCroupThread.start();

            }
        }
        dialog.dismiss();
    }
}
