/*
 * Turns text write-back on again for one row: on ACTION_DOWN it clears the row's pending flag.
 * Returning false leaves the touch to the field itself, so focus and the cursor work as usual.
 */
package com.evrotia.gopim.contacts.adapter;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
    final ContactEditAdapter outer;

    final int position;

    ItemTouchListener(ContactEditAdapter a, int pos) {
        outer = a;
        position = pos;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            outer.pendingTextPositions.put(position, false);
        }
        return false;
    }
}
