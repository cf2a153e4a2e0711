/*
 * Watches touches on the search area. A press hides the keyboard. The static canSlidePanel flag is
 * cleared on press and move and set again on release. The method returns false, so the view still
 * handles the touch itself.
 */
package com.evrotia.gopim.contacts;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.gopim.util.ViewUtils;

class SearchTouchListener implements View.OnTouchListener {
    final ContactsFragment fragment;

    SearchTouchListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboard(fragment.getActivity());
            ContactsFragment.canSlidePanel = false;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ContactsFragment.canSlidePanel = false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            ContactsFragment.canSlidePanel = true;
        }

        return false;
    }
}
