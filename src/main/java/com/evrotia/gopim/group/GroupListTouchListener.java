/*
 * Hides the soft keyboard when a finger goes down on the view. Returning false lets the view still
 * handle the touch for scrolling and clicks.
 */
package com.evrotia.gopim.group;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class GroupListTouchListener implements View.OnTouchListener {

    final GroupDetailActivity activity;

    GroupListTouchListener(GroupDetailActivity activity) {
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
