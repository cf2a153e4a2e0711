/*
 * Holds one number row's icon, label and number. The click listener reads the number from this
 * tag.
 */
package com.evrotia.gopim.contacts;

import android.widget.ImageView;
import android.widget.TextView;

public class PhoneNumberViewHolder {

    final ContactDetailActivity activity;

    public PhoneNumberViewHolder(ContactDetailActivity activity) {
        this.activity = activity;
    }

    public ImageView image;
    public TextView numberText;
    public String number;

}
