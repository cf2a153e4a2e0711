/*
 * Drives the contacts panel from touches on contactView, whose top padding acts as the panel
 * offset. While the padding is positive, a press at or below searchBarHeight calls
 * restoreContactsPanel, and a press above it is left unconsumed. On release, the panel is restored
 * if the padding is under a third of searchBarHeight, and hidden otherwise. Every event that gets
 * past the press check goes to the fragment's gestureDetector and is consumed.
 */
package com.evrotia.gopim.contacts;

import android.view.MotionEvent;
import android.view.View;

class SlidePanelTouchListener implements View.OnTouchListener {
    final ContactsFragment fragment;

    SlidePanelTouchListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fragment.contactView.getPaddingTop() > 0) {
                if (event.getY() >= ContactsFragment.searchBarHeight) {
                    fragment.restoreContactsPanel();
                } else {
                    // Returning false here also skips the gesture detector and leaves this press
                    // unconsumed.
                    return false;
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Integer division applies; with searchBarHeight 150, a padding of 49 restores the
            // panel and 50 or more hides it.
            if (fragment.contactView.getPaddingTop() < ContactsFragment.searchBarHeight / 3) {
                fragment.restoreContactsPanel();
            } else {
                fragment.hideContactsPanel();
            }
        }

        fragment.gestureDetector.onTouchEvent(event);

        return true;
    }
}
