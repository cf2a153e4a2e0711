/*
 * Handles taps on contact search results. In edit mode a tap toggles the row's checkbox and
 * mirrors it into the owner's selection; otherwise it opens the contact's detail screen with the
 * contact id as an extra. It shares the searchVisible flag with ContactItemContextMenuListener.
 */
package com.evrotia.gopim.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gopim.calllog.holder.ContactResultViewHolder;
import com.evrotia.gopim.contacts.data.ContactData;

class ContactItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final ContactsFragment owner;

	ContactItemClickListener(ContactsFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// The adapter position gives the contact, and the row's tag holds the view holder with its
		// checkbox.
		ContactData contactdata = (ContactData)owner.searchAdapter.getItem(i);
		ContactResultViewHolder holder = (ContactResultViewHolder)view.getTag();
		if (owner.contactEditing)
		{
			// a long press has already selected this item, so the click that follows it is skipped
			if (!owner.searchVisible)
			{
				holder.contactCheckBox.toggle();
				if (holder.contactCheckBox.isChecked())
				{
					owner.selectContact(contactdata.contactId);
				} else
				{
					owner.deselectContact(contactdata.contactId);
				}
			}
			// Reset after every edit-mode tap, so only the single tap right after a long press is
			// ignored.
			owner.searchVisible = false;
		} else
		{
			Intent intent = new Intent(owner.getActivity(), ContactDetailActivity.class);
			intent.putExtra("CONTACT_ID", contactdata.contactId);
			owner.getActivity().startActivity(intent);
		}
	}
}
