/*
 * Click handler that hides the soft keyboard through fragmentActivity and then finishes the group
 * detail activity, so the keyboard is closed before the screen goes away.
 */
package com.evrotia.gopim.group;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

/**
 * 隐藏软键盘并关闭当前页面的点击监听器
 */
class GroupCloseClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;
    final FragmentActivity fragmentActivity;

    GroupCloseClickListener(GroupDetailActivity activity, FragmentActivity fragmentActivity) {
        this.activity = activity;
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public void onClick(View v) {
        ViewUtils.hideKeyboard(fragmentActivity);
        activity.finish();
    }
}
