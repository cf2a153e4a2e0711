/*
 * Hides the soft keyboard when a finger first touches the view. It returns false, so the touch is
 * not consumed and the view's own handling goes on as usual.
 */
package com.evrotia.gopim.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final ContactsFragment fragment;

    HideKeyboardTouchListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboard(fragment.getActivity());
        }
        return false;
    }
}
