package com.evrotia.gopim.group;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.data.ContactAvatar;

/**
 * RingtoneList的条目点击监听器
 */
class RingtoneItemClickListener implements AdapterView.OnItemClickListener {

    final RingtoneDialogFragment fragment;

    RingtoneItemClickListener(RingtoneDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are ContactAvatar entries whose contentUri holds the ringtone URI.
        ContactAvatar contact = (ContactAvatar) fragment.adapter.getItem(position);
        RingtoneViewHolder holder = (RingtoneViewHolder) view.getTag();
        // RadioButton.toggle never unchecks, so the clicked row always ends up checked and becomes
        // the single selection.
        holder.radioButton.toggle();
        if (holder.radioButton.isChecked()) {
            fragment.selectedUri = contact.contentUri;
            fragment.adapter.setCheckedPosition(position);
        }
    }
}
