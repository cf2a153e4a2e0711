/*
 * Posted by getView for an empty primary row of kind 7 or 1: it focuses the edit field of
 * outer.holder as that field stands at run time, then clears isPrimary.
 */
package com.evrotia.gopim.contacts.adapter;

import com.evrotia.gopim.contacts.data.ContactRow;

class FocusRequestTask implements Runnable {
    final ContactEditAdapter outer;

    final ContactRow item;

    FocusRequestTask(ContactEditAdapter a, ContactRow row) {
        outer = a;
        item = row;
    }

    @Override
    public void run() {
        outer.holder.editText.clearFocus();
        outer.holder.editText.requestFocus();
        item.isPrimary = false;
    }
}
