/*
 * Posted by getView for an empty primary row: it moves focus onto the given field and clears
 * isPrimary so the task is not scheduled again.
 */
package com.evrotia.gopim.contacts.adapter;

import android.widget.EditText;

import com.evrotia.gopim.contacts.data.ContactRow;

class EditFocusTask implements Runnable {
    final ContactEditAdapter outer;

    final EditText editText;

    final ContactRow item;

    EditFocusTask(ContactEditAdapter a, EditText edit, ContactRow row) {
        outer = a;
        editText = edit;
        item = row;
    }

    @Override
    public void run() {
        editText.clearFocus();
        editText.requestFocus();
        item.isPrimary = false;
    }
}
