/*
 * A click on the new-group name field switches it to the lit input background and gives it a left
 * padding of 10 dp.
 */
package com.evrotia.gopim.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.gopim.R;
import com.evrotia.gopim.util.ViewUtils;

/**
 * 主界面添加分组，编辑新组名称的点击事件监听
 */
class GroupNameClickListener implements OnClickListener {

    final AddGroupDialog dialog;

    GroupNameClickListener(AddGroupDialog parent) {
        dialog = parent;
    }

    @Override
    public void onClick(View v) {
        dialog.groupNameInput.setBackgroundResource(R.drawable.add_group_input_light);
        // Set after the background because a new background can replace the view's padding with
        // the drawable's own.
        dialog.groupNameInput.setPadding(ViewUtils.dpToPx(10), 0, 0, 0);
    }
}
