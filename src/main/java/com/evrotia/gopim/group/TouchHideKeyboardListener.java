/*
 * Hides the keyboard through ViewUtils on each touch-down. It returns false, so the event is not
 * consumed and the touched view's own handling still runs.
 */
package com.evrotia.gopim.group;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class TouchHideKeyboardListener implements View.OnTouchListener {
    final GroupDetailActivity activity;

    TouchHideKeyboardListener(GroupDetailActivity activity) {
        super();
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
