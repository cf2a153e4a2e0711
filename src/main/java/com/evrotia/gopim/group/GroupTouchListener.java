/*
 * Touch listener that hides the soft keyboard on ACTION_DOWN and returns false, so the touched
 * view still receives the event for its own scrolling or clicking.
 */
package com.evrotia.gopim.group;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

/**
 * 按下时隐藏软键盘的OnTouchListener
 */
class GroupTouchListener implements View.OnTouchListener {

    final GroupDetailActivity activity;

    GroupTouchListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboard(activity);
        }
        return false;
    }
}
