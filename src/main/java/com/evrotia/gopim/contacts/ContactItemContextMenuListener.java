/*
 * Turns a long press on a contact result into the start of edit mode with that contact selected,
 * adding no context menu items.
 */
package com.evrotia.gopim.contacts;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.contacts.data.ContactData;

class ContactItemContextMenuListener
	implements android.view.View.OnCreateContextMenuListener
{
	final ContactsFragment owner;

	ContactItemContextMenuListener(ContactsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
	{
		// During edit mode a long press does nothing.
		if (!owner.contactEditing)
		{
			AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo)contextmenuinfo;
			ContactData contactdata = (ContactData)owner.searchAdapter.getItem(adaptercontextmenuinfo.position);
			// Set first, so ContactItemClickListener skips the tap that follows this press and
			// does not deselect the contact again at once.
			owner.searchVisible = true;
			owner.setSearchEditMode(true);
			owner.selectContact(contactdata.contactId);
		}
	}
}
