/*
 * Starts group edit mode on a long press. It selects the pressed group and sets the toolbar
 * buttons the same way a tap in edit mode does, and adds no context menu items.
 */
package com.evrotia.gopim.contacts;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.group.ui.GroupViewHolder;

class GroupItemContextMenuListener
	implements android.view.View.OnCreateContextMenuListener
{
	final ContactsFragment owner;

	GroupItemContextMenuListener(ContactsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
	{
		GroupViewHolder groupviewholder = (GroupViewHolder)((AdapterView.AdapterContextMenuInfo)contextmenuinfo).targetView.getTag();
		// Long presses during edit mode are ignored.
		if (!owner.groupEditing)
		{
			owner.groupEditing = true;
			// Marks the tap that follows this press for GroupItemClickListener to skip, so the
			// group just selected is not toggled off again.
			owner.refreshing = true;
			owner.addSelectedGroup(groupviewholder.groupId);
			owner.setGroupEditMode(true);
			owner.updateSelectionTitle();
			if (ContactsFragment.getSelectedGroups().size() == owner.groupAdapter.getCount())
			{
				owner.toolbarCallback.switchSelectAllBtnState(true);
			} else
			{
				owner.toolbarCallback.switchSelectAllBtnState(false);
			}
			if (ContactsFragment.getSelectedGroups().size() == 0)
			{
				owner.toolbarCallback.switchDeleteBtnState(false);
			} else
			{
				owner.toolbarCallback.switchDeleteBtnState(true);
			}
		}
	}
}
