/*
 * Toggles a contact search-result row's check box when it is tapped and mirrors the change into
 * the shared selection held by SmsSelReceiverActivity, keyed as the primary item data and the name
 * item data joined by "||". It then asks the fragment to refresh its views.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.calllog.holder.ContactResultViewHolder;
import com.evrotia.gopim.contacts.data.ContactData;

class ContactItemClickListener2 implements AdapterView.OnItemClickListener {
	final ContactSelectFragment fragment;
	ContactItemClickListener2 (ContactSelectFragment contactSelectFragment) {
		fragment=contactSelectFragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactData info = (ContactData) fragment.searchAdapter.getItem(position);
		// The cast needs the row view's tag to be a ContactResultViewHolder.
		ContactResultViewHolder item = (ContactResultViewHolder) view.getTag();

		item.contactCheckBox.toggle();
		if (item.contactCheckBox.isChecked()) {
			SmsSelReceiverActivity.addSelect(info.primaryItem.data + "||" + info.nameItem.data);
		} else {
			SmsSelReceiverActivity.removeSelect(info.primaryItem.data + "||" + info.nameItem.data);
		}
		fragment.update();
	}
};
