/*
 * Confirms contact deletion. It hides the chosen contacts from the owner at once and deletes them
 * on a background thread, then clears the selection and restores the fragment's normal UI.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import java.util.ArrayList;

class DeleteContactsConfirmListener
	implements android.view.View.OnClickListener
{
	final DeleteContactsDialog dialog;

	DeleteContactsConfirmListener(DeleteContactsDialog deletecontactsdialog)
	{
		dialog = deletecontactsdialog;
	}

	@Override
	public void onClick(View view)
	{
		// The thread gets a copy because the shared selection is cleared right after the thread
		// starts.
		ArrayList list = new ArrayList();
		list.addAll(ContactsFragment.getSelectedContacts());
		dialog.owner.excludeContacts(list);
		dialog.owner.favouriteToast.show();
		(new Thread(new DeleteContactsRunnable(this, list))).start();
		ContactsFragment.getSelectedContacts().clear();
		dialog.owner.restoreUI();
		dialog.dismiss();
	}
}
