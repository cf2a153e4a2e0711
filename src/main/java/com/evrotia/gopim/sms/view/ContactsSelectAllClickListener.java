/*
 * Handles the select-all bar on the contacts tab and acts on whichever of the fragment's two lists
 * is shown: the SMS contact list first, otherwise the contact search list. Checking select-all
 * adds each row's key to the shared selection in SmsSelReceiverActivity. Unchecking clears the
 * whole selection, and fragment.update() then refreshes the views.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.sms.contact.ContactItem;

import java.util.ArrayList;

class ContactsSelectAllClickListener implements View.OnClickListener {
	final ContactSelectFragment fragment;
	ContactsSelectAllClickListener (ContactSelectFragment contactSelectFragment) {
		fragment=contactSelectFragment;
	}
	@Override
	public void onClick(View v) {

		// Only a shown, non-empty list counts, and the check box toggles only after one qualifies,
		// so a tap over empty lists changes nothing.
		if (fragment.smsListView.isShown()&&fragment.smsListView.getCount() > 0) {
			fragment.selectAllCheck.toggle();
			if (fragment.selectAllCheck.isChecked()) {
				if (fragment.smsContacts != null && fragment.smsContacts.size() > 0) {
					for (ContactItem item : fragment.smsContacts) {
						SmsSelReceiverActivity.addSelect(item.name + "||"
								+ item.phone);
					}
				}
			} else {
				SmsSelReceiverActivity.getConChecked().clear();
			}
			fragment.update();
		}
		else {
			if (fragment.contactList.isShown()&&fragment.contactList.getCount() > 0) {
				ArrayList<ContactData> list = null;
				list = fragment.searchAdapter.getCheckedContacts();
				if (list != null && list.size() > 0) {
					fragment.selectAllCheck.toggle();
					if (fragment.selectAllCheck.isChecked()) {
						for (ContactData info : list) {
							// The key is built from both items, so contacts that lack either one
							// are skipped.
							if (info.primaryItem == null || info.nameItem == null) {
								continue;
							}
							SmsSelReceiverActivity.addSelect(info.primaryItem.data
									+ "||" + info.nameItem.data);
						}
					} else {
						SmsSelReceiverActivity.getConChecked().clear();
					}
					fragment.update();
				}
			}
		}
	}
};
