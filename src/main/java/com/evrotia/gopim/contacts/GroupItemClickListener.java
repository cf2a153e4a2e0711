/*
 * Handles taps on group rows. Outside edit mode a tap opens the group's detail screen with its id
 * and name and logs an analytics event. In edit mode it toggles the row's selection and updates
 * the selection title and the toolbar's select-all and delete buttons. The refreshing flag, set by
 * GroupItemContextMenuListener, makes the tap right after a long press do nothing.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.googleanalytics.AnalyticsTracker;
import com.evrotia.gopim.group.GroupDetailActivity;
import com.evrotia.gopim.group.ui.GroupViewHolder;

class GroupItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final ContactsFragment owner;

	GroupItemClickListener(ContactsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Row data comes from the view holder tag, not from the adapter position.
		GroupViewHolder groupviewholder = (GroupViewHolder)view.getTag();
		if (!owner.groupEditing)
		{
			Intent intent = new Intent(owner.getActivity(), GroupDetailActivity.class);
			intent.putExtra("GROUP_ID", groupviewholder.groupId);
			intent.putExtra("GROUP_NAME", groupviewholder.displayName);
			owner.getActivity().startActivity(intent);
			AnalyticsTracker.trackEvent("\u5206\u7EC4\u5217\u8868", "\u70B9\u51FB\u8054\u7CFB\u4EBA\u7EC4", null, 0L);
		} else
		{
			// a long press has already selected this item, so the click that follows it is skipped
			if (!owner.refreshing)
			{
				groupviewholder.checkBox.toggle();
				if (groupviewholder.checkBox.isChecked())
				{
					owner.addSelectedGroup(groupviewholder.groupId);
				} else
				{
					owner.removeSelectedGroup(groupviewholder.groupId);
				}
				owner.updateSelectionTitle();
				// Select-all shows as active only when every group is selected: 3 of 3 turns it
				// on, 2 of 3 turns it off.
				if (ContactsFragment.getSelectedGroups().size() == owner.groupAdapter.getCount())
				{
					owner.toolbarCallback.switchSelectAllBtnState(true);
				} else
				{
					owner.toolbarCallback.switchSelectAllBtnState(false);
				}
				// Delete stays enabled while at least one group is selected.
				if (ContactsFragment.getSelectedGroups().size() == 0)
				{
					owner.toolbarCallback.switchDeleteBtnState(false);
				} else
				{
					owner.toolbarCallback.switchDeleteBtnState(true);
				}
				AnalyticsTracker.trackEvent("\u5206\u7EC4\u5217\u8868", "\u957F\u6309\u5206\u7EC4", null, 0L);
			}
			// Cleared after each edit-mode tap, so only one tap is skipped.
			owner.refreshing = false;
		}
	}
}
