/*
 * Holds the label TextView of one type picker row, kept in the view tag.
 */
package com.evrotia.gopim.contacts.adapter;

import android.widget.TextView;

public class TypeViewHolder {
    final ContactEditAdapter owner;

    public TypeViewHolder(ContactEditAdapter a) {
        owner = a;
    }

    public TextView typeName;
}
