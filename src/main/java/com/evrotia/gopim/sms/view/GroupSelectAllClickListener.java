/*
 * Handles the select-all bar on the group tab. It toggles the check box, swaps the box's themed
 * background and the bar's label between select and deselect, and then either rebuilds the shared
 * selection from the rows of every group or clears it. Finally it lays out the bar again and
 * refreshes the group list.
 */
package com.evrotia.gopim.sms.view;

import android.view.View;

import com.evrotia.gopim.R;
import com.evrotia.gopim.sms.contact.ContactItem;
import com.evrotia.gopim.theme.ResourceKeys;

import java.util.ArrayList;

class GroupSelectAllClickListener implements View.OnClickListener {
	final SmsGroupFragment fragment;
	 GroupSelectAllClickListener (SmsGroupFragment smsGroupFragment) {
		fragment=smsGroupFragment;
	}
	@Override
	public void onClick(View v) {
		// With no group list, or an empty one, the tap does nothing and the check box stays as it
		// is.
		if (fragment.groupListView == null || fragment.groupListView.getCount() == 0) {
			return;
		}
		fragment.selectAllCheck.toggle();
		if (fragment.selectAllCheck.isChecked()) {
			// check selectall
			fragment.receiverActivity.mThemeManager.applyBackground(fragment.selectAllCheck, fragment.getThemeDrawable(ResourceKeys.bottomBarChecked));
			fragment.selectAllText.setText(fragment.getResources().getString(
					R.string.bottom_bar_deselect));
			if (fragment.groupListView != null && fragment.groupListView.getCount()>0) {
				// Clearing before adding drops keys chosen on the contacts tab, so only group rows
				// end up selected.
				SmsSelReceiverActivity.getConChecked().clear();
				
				// Group rows are added only while ContactSelectFragment.smsContacts is non-empty;
				// otherwise the selection stays empty.
				if (ContactSelectFragment.smsContacts != null && ContactSelectFragment.smsContacts.size() > 0) {
					for (ArrayList<ContactItem> itemsInGroup : fragment.itemsByGroup ) {
						for (ContactItem item : itemsInGroup ) {
							SmsSelReceiverActivity.addSelect(item.name + "||"
									+ item.phone);
						}
					
					}
				}
			}
		} else {
			// unCheck selectall and clear check list
			fragment.receiverActivity.mThemeManager.applyBackground(fragment.selectAllCheck, fragment.getThemeDrawable(ResourceKeys.selectallUnchecked));
			fragment.selectAllText.setText(fragment.getResources().getString(
					R.string.bottom_bar_select_all));
			SmsSelReceiverActivity.getConChecked().clear();
		}
		fragment.selectAllBar.requestLayout();
		fragment.groupAdapter.notifyDataSetChanged();
	}
};
