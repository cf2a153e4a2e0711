/*
 * Toggles a contact row's checkbox on tap, adds or removes that row in the activity's static
 * selection list to match, then calls update() so the select-all box follows.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.sms.contact.ContactItem;
import com.evrotia.gopim.sms.contact.ContactViewHolder;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactSelectFragment fragment;

	ContactItemClickListener(ContactSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		ContactItem contactItem = (ContactItem) fragment.smsAdapter.getItem(position);

		holder.itemCheckBox.toggle();
		if (holder.itemCheckBox.isChecked()) {
			// Selection keys join name and phone with "||"; name A and phone 123 give A||123, and
			// isAllChecked builds the same key to look rows up.
			SmsSelReceiverActivity.addSelect(contactItem.name + "||" + contactItem.phone);
		} else {
			SmsSelReceiverActivity.removeSelect(contactItem.name + "||" + contactItem.phone);
		}
		fragment.update();
	}
}
