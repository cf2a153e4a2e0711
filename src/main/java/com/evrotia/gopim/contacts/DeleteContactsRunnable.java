/*
 * Runs the contact deletion off the UI thread, handing the copied selection from
 * DeleteContactsConfirmListener to the shared ContactDataManager.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.main.ContactDataManager;

import java.util.ArrayList;

class DeleteContactsRunnable
	implements Runnable
{
	final DeleteContactsConfirmListener listener;
	final ArrayList contacts;

	DeleteContactsRunnable(DeleteContactsConfirmListener deletecontactsconfirmlistener, ArrayList arraylist)
	{
		listener = deletecontactsconfirmlistener;
		contacts = arraylist;
	}

	@Override
	public void run()
	{
		ContactDataManager.getInstance().deleteContacts(contacts);
	}
}
