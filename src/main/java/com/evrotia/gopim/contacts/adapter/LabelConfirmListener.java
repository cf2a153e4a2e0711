/*
 * Handles OK in the custom label dialog. If ToastUtil.isValidLabel accepts the trimmed text, it
 * becomes the row's subtitle and item.accountType, and focus returns to the row's edit field. A
 * rejected label changes nothing and leaves the label that TypeItemClickListener already showed.
 */
package com.evrotia.gopim.contacts.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evrotia.gopim.contacts.data.ContactRow;
import com.evrotia.gopim.util.ToastUtil;

class LabelConfirmListener implements DialogInterface.OnClickListener {
    final ContactEditAdapter outer;

    private EditText text;

    private ContactDetailHolder holder;

    private ContactRow item;

    public LabelConfirmListener(ContactEditAdapter a, EditText t, ContactDetailHolder h, ContactRow row) {
        outer = a;
        text = t;
        holder = h;
        item = row;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String customType = text.getText().toString().trim();
        if (ToastUtil.isValidLabel(customType)) {
            holder.subtitleText.setText(customType);
            item.accountType = customType;
            if (!holder.editText.hasFocus()) {
                holder.editText.requestFocus();
            }
        }
    }
}
