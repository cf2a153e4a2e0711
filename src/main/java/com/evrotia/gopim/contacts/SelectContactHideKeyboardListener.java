/*
 * Hides the soft keyboard when a touch starts on the view it is attached to. It returns false so
 * the touch still reaches the view's normal handling.
 */
package com.evrotia.gopim.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class SelectContactHideKeyboardListener implements View.OnTouchListener
{
    final SelectContactActivity activity;


    SelectContactHideKeyboardListener(SelectContactActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideSoftKeyboard(activity);
        }
        return false;
    }
}
