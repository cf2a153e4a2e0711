/*
 * Copies SIM contacts into the contact list on a background thread under a partial wake lock, so
 * the CPU keeps running with the screen off. It loads the SIM contacts and copies the current
 * contact list for duplicate checks. It then imports each new contact, advancing
 * owner.simImportDialog by one per item. At the end it dismisses the dialog and posts either a
 * no-contacts notice or the result summary to the UI thread. owner and owner.simImportDialog must
 * be set before start.
 */
package com.evrotia.gopim.contacts;

import android.content.Context;
import android.os.PowerManager;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.callback.ProgressDialogCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Background pass over all contacts, with progress shown in owner.simImportDialog. Dismissing or
 * cancelling the dialog stops it between items.
 */
class SimImportThread2 extends Thread
	implements ProgressDialogCallback
{
	public boolean cancelled;
	/**
	 * run adds to this without resetting it, so a new thread starts counting from 0.
	 */
	int importedCount;
	ContactsFragment owner;
	private PowerManager.WakeLock wakeLock;

	@Override
	public void run()
	{
		boolean flag = false;
		owner.simImportDialog.setProgress(0);
		// Cleared at the start, so only a cancel during this run stops it.
		cancelled = false;
		wakeLock = ((PowerManager) owner.getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gopim:SimImportThread2");
		wakeLock.acquire();
		List list = ContactDataManager.getInstance().loadSimContacts();
		if (list.size() >= 1)
		{
			ArrayList arraylist = ContactDataManager.getInstance().getContactList();
			List existing = new ArrayList();
			// Duplicates are judged against this copy of the list as it was before the loop.
			existing.addAll(arraylist);
			owner.simImportDialog.setMax(list.size());
			owner.simImportDialog.setProgress(0);
			Iterator iterator = list.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					flag = true;
					break;
				}
				ContactData contactdata = (ContactData)iterator.next();
				// Checked once per item, so a cancel takes effect before the next contact, never
				// in the middle of one.
				if (cancelled)
				{
					flag = true;
					break;
				}
				// A contact counts only when it is not already present and importContact reports
				// success.
				if (!ContactDataManager.getInstance().containsContact(contactdata, existing) && ContactDataManager.getInstance().importContact(contactdata))
				{
					importedCount = importedCount + 1;
				}
				owner.simImportDialog.incrementProgress(1);
			} while (true);
		} else
		{
			owner.simImportDialog.dismiss();
			owner.getActivity().runOnUiThread(new ShowSimNoContactDialogRunnable(owner, com.evrotia.gopim.R.string.import_from_sim, com.evrotia.gopim.R.string.sim_no_contact));
		}
		wakeLock.release();
		// flag is true whenever the loop ran, whether it finished or was cancelled; the empty-SIM
		// branch leaves it false and has already shown its own notice.
		if (flag)
		{
			owner.simImportDialog.dismiss();
		}
		if (flag)
		{
			owner.getActivity().runOnUiThread(new SimImportResultRunnable(this, list));
		}
		// Marks the run as over, so later dismiss callbacks change nothing.
		cancelled = true;
	}

	@Override
	public void finalize()
	{
		// Releases the wake lock if the thread is collected while still holding it.
		if (wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
	}

	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void onDismiss()
	{
		cancel();
	}

	@Override
	public void onProgressDialogBtnClickedCancel()
	{
		cancel();
	}
}
