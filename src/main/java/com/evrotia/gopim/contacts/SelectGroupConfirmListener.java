/*
 * Applies the group choice when the confirm button is tapped. It shows the chosen group names in
 * the tapped row, saves the memberships on a background thread, copies the ids to the activity and
 * closes the dialog.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.main.GOPimApp;

import java.util.ArrayList;

class SelectGroupConfirmListener implements View.OnClickListener {

    final SelectGroupDialogFragment fragment;

    SelectGroupConfirmListener(SelectGroupDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String groupNames = ContactDetailActivity.buildGroupNames(fragment.activity, fragment.selectedGroupIds);

        // A null or empty name string shows the no-group text instead.
        if (groupNames != null && groupNames.length() > 0) {
            fragment.groupTag.contentText.setText(groupNames);
        } else {
            fragment.groupTag.contentText.setText(GOPimApp.getInstances().getString(R.string.group_none));
        }

        // 开启一个线程，处理保存操作
        new Thread(new SaveGroupsRunnable(SelectGroupConfirmListener.this)).start();

        // 更新上次记录的分组id
        if (fragment.activity.groupIds == null) {
            fragment.activity.groupIds = new ArrayList();
        }
        // Clearing first keeps the list equal to the selection instead of appending to the ids
        // from the last confirm.
        fragment.activity.groupIds.clear(); // 重要！，避免重复
        fragment.activity.groupIds.addAll(fragment.selectedGroupIds);

        fragment.dismiss();
    }

}
