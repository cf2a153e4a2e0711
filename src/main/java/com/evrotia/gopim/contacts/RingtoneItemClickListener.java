/*
 * Records which ringtone row the user tapped in RingtoneDialogFragment. The row's radio button is
 * toggled, and only when it ends up checked are the row's content Uri and label copied into the
 * fragment and the adapter told the new selected position. Unchecking leaves the previous choice
 * in place.
 */
package com.evrotia.gopim.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.data.ContactAvatar;

class RingtoneItemClickListener implements AdapterView.OnItemClickListener {

    final RingtoneDialogFragment fragment;

    RingtoneItemClickListener(RingtoneDialogFragment ringtoneSelectFragment) {
        fragment = ringtoneSelectFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactAvatar contactAvatar = (ContactAvatar) fragment.adapter.getItem(position);
        CallRecordViewHolder holder = (CallRecordViewHolder) view.getTag();
        holder.radioButton.toggle();

        if (holder.radioButton.isChecked()) {
            fragment.ringtoneUri = contactAvatar.contentUri;
            fragment.ringtoneTitle = contactAvatar.label;
            fragment.adapter.setSelection(position);
        }

    }

}
