/*
 * Toggles a group-tab contact row when it is tapped and adds or removes its "name||phone" key in
 * the shared selection kept by SmsSelReceiverActivity. It then has the fragment refresh the list
 * and the select-all state.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;
import android.widget.ExpandableListView;

import com.evrotia.gopim.sms.contact.ChildViewHolder;
import com.evrotia.gopim.sms.contact.ContactItem;

class SmsGroupChildClickListener implements ExpandableListView.OnChildClickListener {
	final SmsGroupFragment fragment;
	SmsGroupChildClickListener (SmsGroupFragment smsGroupFragment) {
		fragment=smsGroupFragment;
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		ContactItem info = (ContactItem) fragment.groupAdapter
				.getChild(groupPosition, childPosition);
		ChildViewHolder item = (ChildViewHolder) view.getTag();

		item.contactCheckBox.toggle();
		if (item.contactCheckBox.isChecked()) {
			SmsSelReceiverActivity.addSelect(info.name + "||" + info.phone);
		} else {
			SmsSelReceiverActivity.removeSelect(info.name + "||" + info.phone);
		}
		fragment.update();
		// Returning false reports to the list that this listener did not handle the click.
		return false;
	}

}
