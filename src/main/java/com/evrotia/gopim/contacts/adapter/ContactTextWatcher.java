/*
 * Copies an edit field's full text into its ContactRow on every change, unless the adapter has
 * flagged that row's position as pending.
 */
package com.evrotia.gopim.contacts.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.util.Logger;

class ContactTextWatcher implements TextWatcher {
    final ContactEditAdapter outer;

    private int position;

    private ContactDetailHolder holder;

    private ContactRow item;

    private int id;

    public ContactTextWatcher(ContactEditAdapter a, ContactRow r, ContactDetailHolder h, int viewId, int index) {
        outer = a;
        position = index;
        holder = h;
        item = r;
        id = viewId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.debug("position", "boolean " + position + ":" + outer.pendingTextPositions.get(position));
        // Keys never set read as false, so untouched positions always write. After a list change
        // the row stays silent until ItemTouchListener clears its flag.
        if (!outer.pendingTextPositions.get(position)) {
            item.data = holder.editText.getText().toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
