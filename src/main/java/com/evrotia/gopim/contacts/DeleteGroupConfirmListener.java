/*
 * Confirms group deletion. It copies the shared group selection and deletes it through the group
 * manager, then through ContactDataManager on a background thread. It then clears the selection,
 * restores the UI and shows a toast.
 */
package com.evrotia.gopim.contacts;

import android.view.View;

import com.evrotia.gopim.main.ContactDataManager;

import java.util.ArrayList;

class DeleteGroupConfirmListener
	implements android.view.View.OnClickListener
{
	final DeleteGroupDialog dialog;

	DeleteGroupConfirmListener(DeleteGroupDialog deletegroupdialog)
	{
		dialog = deletegroupdialog;
	}

	@Override
	public void onClick(View view)
	{
		ArrayList list = new ArrayList();
		// The copy lets the thread keep its ids after the shared list is cleared below.
		for (Integer groupId : (ArrayList<Integer>) ContactsFragment.selectedGroups)
		{
			list.add(groupId);
		}

		ContactDataManager.getInstance().getGroupManager().deleteGroups(list);
		Thread thread = new Thread(new DeleteGroupRunnable(this, list));
		// 10 is Thread.MAX_PRIORITY.
		thread.setPriority(10);
		thread.start();
		ContactsFragment.getSelectedGroups().clear();
		dialog.owner.restoreUI();
		dialog.dismiss();
		dialog.owner.contactToast.show();
	}
}
