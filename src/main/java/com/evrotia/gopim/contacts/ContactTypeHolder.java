/*
 * View holder for one contact type row, keeping its label view and the owning edit screen.
 */
package com.evrotia.gopim.contacts;

import android.widget.TextView;

public class ContactTypeHolder
{
    public TextView typeText;

    final NewEditContactActivity activity;

    public ContactTypeHolder(NewEditContactActivity activity) {
        this.activity = activity;
    }

}
