/*
 * Cancel button of the add-group dialog; it dismisses the dialog, whose dismiss override also
 * hides the soft keyboard.
 */
package com.evrotia.gopim.main;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 主界面添加分组对话框点击取消的点击事件监听
 */
class CancelClickListener implements OnClickListener {
    final AddGroupDialog dialog;

    CancelClickListener(AddGroupDialog parent) {
        dialog = parent;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
