/*
 * Deletes the given group ids through ContactDataManager on the thread that
 * DeleteGroupConfirmListener starts, keeping that work off the UI thread.
 */
package com.evrotia.gopim.contacts;

import com.evrotia.gopim.main.ContactDataManager;

import java.util.ArrayList;

class DeleteGroupRunnable
	implements Runnable
{
	final DeleteGroupConfirmListener listener;
	final ArrayList groupIds;

	DeleteGroupRunnable(DeleteGroupConfirmListener deletegroupconfirmlistener, ArrayList arraylist)
	{
		listener = deletegroupconfirmlistener;
		groupIds = arraylist;
	}

	@Override
	public void run()
	{
		ContactDataManager.getInstance().deleteGroups(groupIds);
	}
}
