/*
 * Posted by AddGroupDialog after it creates its view, this task asks the input method manager,
 * obtained through the dialog activity's application context, to show the soft keyboard for the
 * group name field.
 */
package com.evrotia.gopim.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 主界面，编辑新组名的键盘弹出
 */
class ShowKeyboardRunnable implements Runnable {

    final AddGroupDialog dialog;

    ShowKeyboardRunnable(AddGroupDialog parent) {
        dialog = parent;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) dialog.activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 显示软键盘
        imm.showSoftInput(dialog.groupNameInput, InputMethodManager.SHOW_IMPLICIT);
    }

}
