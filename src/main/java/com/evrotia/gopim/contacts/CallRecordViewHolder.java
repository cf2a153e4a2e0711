/*
 * Holds the views and call data for one call-record row, along with the detail screen that created
 * it.
 */
package com.evrotia.gopim.contacts;

import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

public class CallRecordViewHolder {

    final ContactDetailActivity activity;

    public CallRecordViewHolder(ContactDetailActivity activity) {
        this.activity = activity;
    }

    public TextView dateText;
    public RadioButton radioButton;
    public Uri uri;
    public int callType;
    public String name;

}
