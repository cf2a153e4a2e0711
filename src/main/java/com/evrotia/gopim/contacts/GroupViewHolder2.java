/*
 * Holds one group row's name label, checkbox and group id, and is stored as the row view's tag.
 */
package com.evrotia.gopim.contacts;

import android.widget.CheckBox;
import android.widget.TextView;

public class GroupViewHolder2 {

    final ContactDetailActivity activity;

    public GroupViewHolder2(ContactDetailActivity activity) {
        this.activity = activity;
    }

    public TextView nameText;
    public CheckBox checkBox;
    public int groupId;

}
